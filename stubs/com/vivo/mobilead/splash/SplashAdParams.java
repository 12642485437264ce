// Stand-in for the Vivo ad SDK (an ad service, not rebuilt here): how a splash ad is asked for.
package com.vivo.mobilead.splash;

public class SplashAdParams {

    final int fetchTimeout;
    final String title;
    final String desc;

    SplashAdParams(Builder builder) {
        fetchTimeout = builder.fetchTimeout;
        title = builder.title;
        desc = builder.desc;
    }

    public static class Builder {
        private int fetchTimeout;
        private String title;
        private String desc;

        public void setFetchTimeout(int fetchTimeout) {
            this.fetchTimeout = fetchTimeout;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public SplashAdParams build() {
            return new SplashAdParams(this);
        }
    }
}
