/* Stand-in for the game's libnativel, which is not here. The real library transforms level data
 * in place as it is read; this one leaves the bytes as they are, so the sample level files in
 * src/main/assets are shipped in the plain form that the reader reads after this call. */
#include <jni.h>

JNIEXPORT void JNICALL
Java_com_solmevel_crossword_1bg_1krustoslovici_AssetsDB_Native_process(
        JNIEnv *env, jclass cls, jbyteArray bytes, jint offset, jint length, jint position) {
    (void) env; (void) cls; (void) bytes; (void) offset; (void) length; (void) position;
}
