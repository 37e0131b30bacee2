// Replacement for the libffmpeg library's exception; not that library. FFmpeg.loadBinary declares
// it, but this replacement never throws it: a missing ffmpeg is reported through onFailure.
package com.github.kohiyadav.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {
}
