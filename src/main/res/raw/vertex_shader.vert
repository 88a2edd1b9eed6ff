#version 310 es
// Draws the trail texture over the whole view.
layout(location = 0) in vec2 position;
layout(location = 1) in vec2 textureCoordinate;
out vec2 coordinate;

void main() {
    coordinate = textureCoordinate;
    gl_Position = vec4(position, 0.0, 1.0);
}
