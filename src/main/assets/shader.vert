#version 300 es
layout(location = 0) in vec3 aPos;
layout(location = 1) in vec2 aUv;
uniform mat4 model;
uniform mat4 view;
uniform mat4 proj;
out vec2 vUv;
void main() {
    vUv = aUv;
    gl_Position = proj * view * model * vec4(aPos, 1.0);
}
