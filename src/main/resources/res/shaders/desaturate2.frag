// Greys the picture by amount: 0 keeps its colours, 1 is fully grey.
uniform sampler2D tex0;
uniform float amount;

void main()
{
    vec4 c = texture2D(tex0, gl_TexCoord[0].st) * gl_Color;
    float grey = dot(c.rgb, vec3(0.299, 0.587, 0.114));
    gl_FragColor = vec4(mix(c.rgb, vec3(grey), amount), c.a);
}
