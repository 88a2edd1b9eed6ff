#version 310 es
precision mediump float;
in vec2 coordinate;
// renderShader binds the trail texture on the active unit, which drawShader leaves at 1.
layout(binding = 1) uniform sampler2D trail;
out vec4 color;

void main() {
    color = texture(trail, coordinate);
}
