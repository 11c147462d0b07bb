// Retro look: coarse pixels four screen pixels wide, and four levels a colour channel.
uniform sampler2D tex0;
uniform vec2 screen;

void main()
{
    vec2 cell = 4.0 / screen;
    vec2 uv = (floor(gl_TexCoord[0].st / cell) + 0.5) * cell;
    vec4 c = texture2D(tex0, uv) * gl_Color;
    gl_FragColor = vec4(floor(c.rgb * 3.0 + 0.5) / 3.0, c.a);
}
