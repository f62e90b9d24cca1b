package com.huantansheng.easyphotos.models.album.entity;

/** Stand-in for the EasyPhotos picker's picked photo (the picker is not served). */
public class Photo {

    public String path;
}
