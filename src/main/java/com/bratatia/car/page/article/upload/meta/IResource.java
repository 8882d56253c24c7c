/*
 * Contract for items backed by a local file that gets a remote URL.
 */
package com.bratatia.car.page.article.upload.meta;

public interface IResource {
    String generateRemoteUrl();

    String getResourcePath();

    void setRemotePath(String remotePath);

    String getRemotePath();
}
