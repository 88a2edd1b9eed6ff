#version 310 es
// Moves each particle (a position in the wind box, 0..1) by the wind under it and draws it into
// the trail image.
layout(local_size_x = 64) in;

struct ColorRampStep {
    float minWind;
    float maxWind;
    vec4 startColor;
    vec4 endColor;
};

layout(rgba8, binding = 0) uniform writeonly highp image2D image;
// u, v and gust packed in r, g and b.
layout(binding = 1) uniform highp sampler2D wind;

layout(std430, binding = 2) buffer Particles {
    vec4 particles[];
};

// The byte layout of WindShaderDrawSettings. The matrix arrives transposed, so it is read row by row.
layout(std430, binding = 3) readonly buffer Settings {
    int particlesCount;
    float pixelDensity;
    int particlesSize;
    float fadeSpeed;
    float randomSeed;
    float speedFactor;
    int useGusts;
    float particlesPositionResetFactor;
    float gMax;
    float gMin;
    float uMax;
    float uMin;
    float vMax;
    float vMin;
    layout(row_major) mat4 matrix;
    vec4 windBbox; // two corners (x1, y1, x2, y2) in the matrix's world coordinates
};

// The byte layout of ColorRampSettings.
layout(std430, binding = 4) readonly buffer ColorRamp {
    float maxWind;
    ColorRampStep ramp[];
};

float random(vec2 seed) {
    return fract(sin(dot(seed, vec2(12.9898, 78.233))) * 43758.5453);
}

void main() {
    ivec2 size = imageSize(image);
    int stride = int(gl_NumWorkGroups.x * gl_WorkGroupSize.x);
    for (int i = int(gl_GlobalInvocationID.x); i < particlesCount; i += stride) {
        vec2 position = particles[i].xy;
        vec3 windSample = texture(wind, position).rgb;
        vec2 velocity = vec2(mix(uMin, uMax, windSample.r), mix(vMin, vMax, windSample.g));
        float speed = min(useGusts != 0 ? mix(gMin, gMax, windSample.b) : length(velocity), maxWind);

        vec4 color = vec4(0.0);
        for (int s = 0; s < ramp.length(); s++) {
            if (speed >= ramp[s].minWind && speed <= ramp[s].maxWind) {
                float t = (speed - ramp[s].minWind) / max(ramp[s].maxWind - ramp[s].minWind, 1e-6);
                color = mix(ramp[s].startColor, ramp[s].endColor, t);
            }
        }

        // Rows run north to south, so a northward v lowers y.
        position += vec2(velocity.x, -velocity.y) * speedFactor;
        vec2 seed = position + vec2(randomSeed, float(i) / float(particlesCount));
        if (random(seed) < particlesPositionResetFactor
                || any(lessThan(position, vec2(0.0))) || any(greaterThan(position, vec2(1.0)))) {
            position = vec2(random(seed + 1.3), random(seed + 2.1));
        }
        particles[i].xy = position;

        vec4 clip = matrix * vec4(mix(windBbox.xy, windBbox.zw, position), 0.0, 1.0);
        if (clip.w <= 0.0) continue;
        ivec2 pixel = ivec2((clip.xy / clip.w * 0.5 + 0.5) * vec2(size));
        int side = max(1, int(float(particlesSize) * pixelDensity));
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                imageStore(image, pixel + ivec2(x, y), vec4(color.rgb * color.a, color.a));
            }
        }
    }
}
