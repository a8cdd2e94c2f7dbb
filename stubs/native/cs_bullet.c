/*
 * Stand-in for the native library behind jaltalix.jni.CS_Bullet (the mod ships it built over the
 * Bullet physics engine, which is not rebuilt here). It offers only the entry points CS_Bullet
 * declares, over one process-wide world: bodies (sphere, box, capsule; the shape and size are
 * kept, not used) are added, stepped under gravity with semi-implicit Euler and linear damping,
 * and read back. Mass 0 marks a kinematic body, moved only by setBodyPose. No collisions, no
 * joints, no angular motion: a body keeps its rotation unless set.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
	int shape;
	float size[3];
	float mass, damping;
	float pose[7]; /* px, py, pz, qx, qy, qz, qw */
	float vel[3];
} Body;

static float gravity[3];
static Body *bodies;
static int count, capacity;

JNIEXPORT void JNICALL Java_jaltalix_jni_CS_1Bullet_createWorld(JNIEnv *env, jclass c, jfloat gx, jfloat gy, jfloat gz) {
	gravity[0] = gx;
	gravity[1] = gy;
	gravity[2] = gz;
	count = 0;
}

JNIEXPORT void JNICALL Java_jaltalix_jni_CS_1Bullet_clearWorld(JNIEnv *env, jclass c) {
	count = 0;
}

/* Returns the new body's id, or -1 when out of memory. */
JNIEXPORT jint JNICALL Java_jaltalix_jni_CS_1Bullet_addBody(JNIEnv *env, jclass c, jint shape, jfloat sx, jfloat sy,
		jfloat sz, jfloat mass, jfloat damping, jfloat px, jfloat py, jfloat pz, jfloat qx, jfloat qy, jfloat qz,
		jfloat qw) {
	if (count == capacity) {
		int n = capacity ? capacity * 2 : 64;
		Body *b = realloc(bodies, n * sizeof(Body));
		if (!b) return -1;
		bodies = b;
		capacity = n;
	}
	Body *b = &bodies[count];
	memset(b, 0, sizeof(Body));
	b->shape = shape;
	b->size[0] = sx;
	b->size[1] = sy;
	b->size[2] = sz;
	b->mass = mass > 0 ? mass : 0;
	b->damping = damping < 0 ? 0 : damping > 1 ? 1 : damping;
	b->pose[0] = px;
	b->pose[1] = py;
	b->pose[2] = pz;
	b->pose[3] = qx;
	b->pose[4] = qy;
	b->pose[5] = qz;
	b->pose[6] = qw;
	return count++;
}

static int copyPose(JNIEnv *env, jfloatArray a, int id, int write) {
	if (id < 0 || id >= count || a == NULL || (*env)->GetArrayLength(env, a) < 7) return 0;
	if (write) (*env)->SetFloatArrayRegion(env, a, 0, 7, bodies[id].pose);
	else (*env)->GetFloatArrayRegion(env, a, 0, 7, bodies[id].pose);
	return 1;
}

/* Places a body; meant for kinematic ones. Unknown ids are ignored. */
JNIEXPORT void JNICALL Java_jaltalix_jni_CS_1Bullet_setBodyPose(JNIEnv *env, jclass c, jint id, jfloatArray pose) {
	copyPose(env, pose, id, 0);
}

/* Fills pose with the body's position and rotation; unknown ids leave it unchanged. */
JNIEXPORT void JNICALL Java_jaltalix_jni_CS_1Bullet_getBodyPose(JNIEnv *env, jclass c, jint id, jfloatArray pose) {
	copyPose(env, pose, id, 1);
}

JNIEXPORT void JNICALL Java_jaltalix_jni_CS_1Bullet_stepWorld(JNIEnv *env, jclass c, jfloat dt) {
	if (!(dt > 0)) return;
	for (int i = 0; i < count; i++) {
		Body *b = &bodies[i];
		if (b->mass == 0) continue;
		float keep = powf(1 - b->damping, dt);
		for (int k = 0; k < 3; k++) {
			b->vel[k] = (b->vel[k] + gravity[k] * dt) * keep;
			b->pose[k] += b->vel[k] * dt;
		}
	}
}
