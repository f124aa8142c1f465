/*
 * Stand-in for the native library "GCloudVoice" that com.tencent.gcloud.voice.GCloudVoiceEngine
 * loads (the Tencent voice engine, not rebuilt): it holds no code, so the class loads and its Java
 * part runs. Built by the pom with gcc into target/native/libGCloudVoice.so.
 */
