package com.dorrarex.kts.antitheft.ucp;

import com.dorrarex.kts.antitheft.remoting.AntiThiefCommandType;

/**
 * The portal's "take photos" command: how many photos, and where and how to upload them.
 */
public class MugshotUcpAction extends UcpAction {
    private static final long serialVersionUID = 1L;

    private final int photoCount;
    private final String uploadPath;
    private final String uploadHost;
    private final String arg4;
    private final String arg5;
    private final String arg6;

    public MugshotUcpAction(String commandId, int photoCount, String uploadPath, String uploadHost, String arg4, String arg5, String arg6) {
        super(commandId, AntiThiefCommandType.GetPhotoFromDevice);
        this.photoCount = photoCount;
        this.uploadPath = uploadPath;
        this.uploadHost = uploadHost;
        this.arg4 = arg4;
        this.arg5 = arg5;
        this.arg6 = arg6;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public String getUploadPath() {
        return uploadPath;
    }

    public String getUploadHost() {
        return uploadHost;
    }
}
