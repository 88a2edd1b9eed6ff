#version 310 es
// Writes zero to every pixel of the trail image on unit 0.
layout(local_size_x = 64) in;
layout(rgba8, binding = 0) uniform writeonly highp image2D image;

void main() {
    ivec2 size = imageSize(image);
    int stride = int(gl_NumWorkGroups.x * gl_WorkGroupSize.x);
    for (int i = int(gl_GlobalInvocationID.x); i < size.x * size.y; i += stride) {
        imageStore(image, ivec2(i % size.x, i / size.x), vec4(0.0));
    }
}
