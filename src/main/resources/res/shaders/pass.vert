// Hands the fixed-function vertex, colour and texture coordinate on to the fragment shader.
void main()
{
    gl_TexCoord[0] = gl_MultiTexCoord0;
    gl_FrontColor = gl_Color;
    gl_Position = ftransform();
}
