/*
 * Maps each cache kind to the name of the private app directory holding its files.
 */
package com.priravik.priravik.account

enum class PictureDirectory(val dir: String) {

    PRIMARY("Images"),
    TEMP("ImagesTemp");

}
