/* Stand-in for the MSA device-id SDK's native library libmsaoaidsec.so: empty, so that
 * System.loadLibrary("msaoaidsec") succeeds. Built by the pom into target/native. */
