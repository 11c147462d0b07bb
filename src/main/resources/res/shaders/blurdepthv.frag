// A small vertical blur: each pixel mixed with its two neighbours on that axis.
uniform sampler2D tex0;
uniform vec2 screen;

void main()
{
    vec2 uv = gl_TexCoord[0].st;
    vec2 d = vec2(0.0, 1.0 / screen.y);
    vec4 c = texture2D(tex0, uv) * 0.5
           + (texture2D(tex0, uv - d) + texture2D(tex0, uv + d)) * 0.25;
    gl_FragColor = c * gl_Color;
}
