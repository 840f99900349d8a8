/*
 * Two-level answer: the outer completed flag tells whether rendering ended, and the nested Data
 * holds a success flag and the long image url. data stays null until set, so getData() must be
 * checked before reading longImg. Both booleans default to false, so an answer that lacks them
 * reads as not finished and not successful.
 */
package com.jalnelix.android.wdb.melrelor.bean.result;

import java.io.Serializable;

/**
 * The rendered poster: completed once rendering ended, data.longImg the image url.
 */
public class PosterUrlBean implements Serializable {

    private boolean completed;
    private Data data;

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        private boolean success;
        private String longImg;

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public String getLongImg() {
            return longImg;
        }

        public void setLongImg(String longImg) {
            this.longImg = longImg;
        }
    }

}
