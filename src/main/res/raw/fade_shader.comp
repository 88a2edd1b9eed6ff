#version 310 es
// Fades the trail image: each pixel read from unit 1 is written to unit 0 less fadeSpeed.
layout(local_size_x = 64) in;
layout(rgba8, binding = 0) uniform writeonly highp image2D outputImage;
layout(rgba8, binding = 1) uniform readonly highp image2D inputImage;
// The first fields of WindShaderDrawSettings.
layout(std430, binding = 2) readonly buffer Settings {
    int particlesCount;
    float pixelDensity;
    int particlesSize;
    float fadeSpeed;
};

void main() {
    ivec2 size = imageSize(outputImage);
    int stride = int(gl_NumWorkGroups.x * gl_WorkGroupSize.x);
    for (int i = int(gl_GlobalInvocationID.x); i < size.x * size.y; i += stride) {
        ivec2 pixel = ivec2(i % size.x, i / size.x);
        imageStore(outputImage, pixel, max(imageLoad(inputImage, pixel) - fadeSpeed, 0.0));
    }
}
