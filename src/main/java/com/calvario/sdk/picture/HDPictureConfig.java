/*
 * Process-wide holder for the picture selector engine, created lazily by getInstance with
 * double-checked locking on a volatile field. The Builder makes no new config: build() writes its
 * engine into the one shared instance and returns it, so each build replaces the engine for every
 * reader. Until build() or a direct assignment sets it, the engine is null.
 */
package com.calvario.sdk.picture;

import com.luck.picture.lib.engine.PictureSelectorEngine;

public class HDPictureConfig {
    public static volatile HDPictureConfig instance;
    public PictureSelectorEngine pictureSelectorEngine;

    public static HDPictureConfig getInstance() {
        if (instance == null) {
            synchronized (HDPictureConfig.class) {
                if (instance == null) {
                    instance = new HDPictureConfig();
                }
            }
        }
        return instance;
    }


    public PictureSelectorEngine getPictureSelectorEngine() {
        return pictureSelectorEngine;
    }

    public static class Builder {
        public PictureSelectorEngine pictureSelectorEngine;

        public Builder setPictureSelectorEngine(PictureSelectorEngine pictureSelectorEngine) {
            this.pictureSelectorEngine = pictureSelectorEngine;
            return this;
        }

        public HDPictureConfig build() {
            HDPictureConfig.getInstance().pictureSelectorEngine = pictureSelectorEngine;
            return HDPictureConfig.getInstance();
        }
    }

}
