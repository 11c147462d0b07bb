// Draws the blob in its colour cc, darker as its health falls from 1 to 0.
uniform sampler2D tex0;
uniform vec3 cc;
uniform float health;

void main()
{
    vec4 t = texture2D(tex0, gl_TexCoord[0].st);
    gl_FragColor = vec4(t.rgb * cc * (0.4 + 0.6 * health), t.a * gl_Color.a);
}
