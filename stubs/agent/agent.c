/*
 * A stand-in for the native connection agent (library StConnAgent31), which runs on MS-Windows
 * only and is not available here. It implements AgentLink's native methods over a plain TCP
 * socket to the peer's host and port (0: the community port, 1533): connect tells the link
 * connected() or closed(), and respondThread hands the bytes that arrive to received(byte[]) and
 * an ended connection to closed(). The agent counts as installed; registerAgent and
 * getCommonFilesDir, used only to install it, are left out.
 * Built with gcc against the JDK's JNI headers; the pom does it into the build directory before
 * the tests, which load it from there (java.library.path):
 *   gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux -o libStConnAgent31.so agent.c
 */
#include <jni.h>
#include <netdb.h>
#include <poll.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>

#define NATIVE(type, name) JNIEXPORT type JNICALL Java_com_pelrara_sametime_core_util_connection_AgentLink_##name
#define MAX_PEERS 64

typedef struct Peer {
	int id, fd, open, port;
	char host[256];
	jobject link;
	struct Peer *next;
} Peer;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static Peer *peers;
/* respond threads started and stops asked for: the n-th thread runs until the n-th stop */
static int starts, stops;
/* written to wake the respond thread's poll */
static int wake[2];

static Peer *find(int id) {
	Peer *p = peers;
	while (p && p->id != id) p = p->next;
	return p;
}

static void tell(JNIEnv *env, jobject link, const char *method, const char *signature, jbyteArray data) {
	jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, link), method, signature);
	if (data) (*env)->CallVoidMethod(env, link, m, data);
	else (*env)->CallVoidMethod(env, link, m);
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionDescribe(env);
		(*env)->ExceptionClear(env);
	}
}

static void wakeUp(void) {
	if (write(wake[1], "", 1) < 0) {}
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
	return pipe(wake) < 0 ? JNI_ERR : JNI_VERSION_1_8;
}

NATIVE(jboolean, isAgentInstalled)(JNIEnv *env, jclass c, jstring agent) {
	return JNI_TRUE;
}

NATIVE(void, initPeer)(JNIEnv *env, jobject self, jstring appName, jint id, jstring host, jint port,
		jstring agentHost, jint connectionType, jstring proxyServer, jint proxyPort, jboolean useProxy,
		jstring userId, jstring password, jboolean noTimeout, jint mode) {
	Peer *p = calloc(1, sizeof(Peer));
	const char *h = (*env)->GetStringUTFChars(env, host, NULL);
	snprintf(p->host, sizeof p->host, "%s", h);
	(*env)->ReleaseStringUTFChars(env, host, h);
	p->id = id;
	p->fd = -1;
	p->port = port ? port : 1533;
	p->link = (*env)->NewGlobalRef(env, self);
	pthread_mutex_lock(&lock);
	p->next = peers;
	peers = p;
	pthread_mutex_unlock(&lock);
}

NATIVE(void, connect)(JNIEnv *env, jobject self, jint id) {
	struct addrinfo hints = { 0 }, *all, *a;
	char port[8];
	int fd = -1;
	pthread_mutex_lock(&lock);
	Peer *p = find(id);
	pthread_mutex_unlock(&lock);
	hints.ai_socktype = SOCK_STREAM;
	snprintf(port, sizeof port, "%d", p->port);
	if (getaddrinfo(p->host, port, &hints, &all) == 0) {
		for (a = all; a && fd < 0; a = a->ai_next) {
			fd = socket(a->ai_family, SOCK_STREAM, 0);
			if (fd >= 0 && connect(fd, a->ai_addr, a->ai_addrlen) != 0) {
				close(fd);
				fd = -1;
			}
		}
		freeaddrinfo(all);
	}
	pthread_mutex_lock(&lock);
	p->fd = fd;
	p->open = fd >= 0;
	pthread_mutex_unlock(&lock);
	wakeUp();
	tell(env, self, fd >= 0 ? "connected" : "closed", "()V", NULL);
}

NATIVE(void, sendData)(JNIEnv *env, jobject self, jint id, jbyteArray data) {
	jsize length = (*env)->GetArrayLength(env, data), sent = 0;
	jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
	ssize_t n;
	pthread_mutex_lock(&lock);
	Peer *p = find(id);
	int fd = p ? p->fd : -1;
	pthread_mutex_unlock(&lock);
	/* a failed send ends the connection, which the respond thread reports */
	while (sent < length && (n = send(fd, bytes + sent, length - sent, MSG_NOSIGNAL)) > 0) sent += n;
	(*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
}

/* the respond thread sees the end of the stream and reports the close */
NATIVE(void, disconnect)(JNIEnv *env, jobject self, jint id) {
	pthread_mutex_lock(&lock);
	Peer *p = find(id);
	if (p && p->fd >= 0) shutdown(p->fd, SHUT_RDWR);
	pthread_mutex_unlock(&lock);
}

NATIVE(void, destroyPeer)(JNIEnv *env, jobject self, jint id) {
	Peer **at = &peers, *p;
	pthread_mutex_lock(&lock);
	while ((*at)->id != id) at = &(*at)->next;
	p = *at;
	*at = p->next;
	pthread_mutex_unlock(&lock);
	if (p->fd >= 0) close(p->fd);
	(*env)->DeleteGlobalRef(env, p->link);
	free(p);
	wakeUp();
}

NATIVE(void, stopRespondTread)(JNIEnv *env, jclass c) {
	pthread_mutex_lock(&lock);
	stops++;
	pthread_mutex_unlock(&lock);
	wakeUp();
}

/*
 * Waits for bytes on every open peer's socket and hands them to its link, until this thread's stop
 * is asked for. The lock is not held while Java runs.
 */
NATIVE(void, respondThread)(JNIEnv *env, jclass c) {
	struct pollfd fds[MAX_PEERS + 1];
	int ids[MAX_PEERS + 1], mine, n, i;
	char buffer[8192];
	pthread_mutex_lock(&lock);
	mine = ++starts;
	while (stops < mine) {
		fds[0].fd = wake[0];
		fds[0].events = POLLIN;
		n = 1;
		for (Peer *p = peers; p && n <= MAX_PEERS; p = p->next) {
			if (p->open) {
				fds[n].fd = p->fd;
				fds[n].events = POLLIN;
				ids[n++] = p->id;
			}
		}
		pthread_mutex_unlock(&lock);
		poll(fds, n, -1);
		if (fds[0].revents && read(wake[0], buffer, sizeof buffer) < 0) {}
		for (i = 1; i < n; i++) {
			jobject link = NULL;
			ssize_t length = 0;
			if (!fds[i].revents) continue;
			pthread_mutex_lock(&lock);
			Peer *p = find(ids[i]);
			if (p && p->open) {
				length = read(p->fd, buffer, sizeof buffer);
				p->open = length > 0;
				link = (*env)->NewLocalRef(env, p->link);
			}
			pthread_mutex_unlock(&lock);
			if (!link) continue;
			if (length > 0) {
				jbyteArray data = (*env)->NewByteArray(env, length);
				(*env)->SetByteArrayRegion(env, data, 0, length, (jbyte *) buffer);
				tell(env, link, "received", "([B)V", data);
				(*env)->DeleteLocalRef(env, data);
			} else {
				tell(env, link, "closed", "()V", NULL);
			}
			(*env)->DeleteLocalRef(env, link);
		}
		pthread_mutex_lock(&lock);
	}
	pthread_mutex_unlock(&lock);
}
