/*
 * Wraps a response as an int code and a SolitaireModel result. A new SolitaireRes has a code of 0
 * and a null result until the setters run.
 */
package com.ixtero.android.retrofitnetwork.entity;

public class SolitaireResProto {
    public static class SolitaireRes {
        int code;
        SolitaireModel result;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public SolitaireModel getResult() {
            return result;
        }

        public void setResult(SolitaireModel result) {
            this.result = result;
        }

    }


}
