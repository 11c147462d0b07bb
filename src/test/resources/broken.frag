void main()
{
    this is not GLSL;
}
