/*
 * Stand-in for the Polyv download SDK, which no registry serves: a working replacement with only
 * the members this app calls. Why a download failed.
 */
package com.easefun.polyvsdk;

public class PolyvDownloaderErrorReason {
    private final ErrorType type;
    private final Throwable cause;

    public PolyvDownloaderErrorReason(ErrorType type, Throwable cause) {
        this.type = type;
        this.cause = cause;
    }

    public ErrorType getType() {
        return type;
    }

    public Throwable getCause() {
        return cause;
    }

    @Override
    public String toString() {
        return type + "(" + type.getCode() + "): " + cause.getMessage();
    }

    public enum ErrorType {
        /** The host answered without the video. */
        HTTP_ERROR(101),
        /** The transfer broke or the file could not be written. */
        IO_ERROR(102);

        private final int code;

        ErrorType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
