// Replacement for the libffmpeg library's load handler; not that library. Callers override these.
package com.github.kohiyadav.libffmpeg;

public class LoadBinaryResponseHandler {

    public void onStart() {
    }

    public void onSuccess() {
    }

    public void onFailure() {
    }

    public void onFinish() {
    }
}
