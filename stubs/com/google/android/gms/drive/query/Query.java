/*
 * Compile-only stand-in for the old Google Drive Android API: Query and its Builder.
 * Only BackupDrive's GoogleApiClient code uses it, and that never runs (mGoogleApiClient is never set).
 */
package com.google.android.gms.drive.query;

public class Query {
    public static class Builder {
        public Builder addFilter(Object filter) {
            return this;
        }

        public Query build() {
            return new Query();
        }
    }
}
