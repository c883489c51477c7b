package com.allanex.abm.model;

/**
 * appStart answer: the start ad and the current policy versions.
 */
public class AdModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String url;
        private String display_img;
        public String privacyPolicyVersion;
        public String servicePolicyVersion;

        public String getUrl() {
            return url;
        }

        public String getDisplay_img() {
            return display_img;
        }
    }
}
