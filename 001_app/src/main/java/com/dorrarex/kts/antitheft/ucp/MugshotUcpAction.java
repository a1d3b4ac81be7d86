package com.dorrarex.kts.antitheft.ucp;

import com.dorrarex.kts.antitheft.remoting.AntiThiefCommandType;

/**
 * The portal's "take photos" command: how many photos to take (the upload details it comes with
 * are the portal's, which this program has no server for).
 */
public class MugshotUcpAction extends UcpAction {
    private static final long serialVersionUID = 1L;

    private final int photoCount;

    public MugshotUcpAction(String commandId, int photoCount, String uploadPath, String uploadHost, String arg4, String arg5, String arg6) {
        super(commandId, AntiThiefCommandType.GetPhotoFromDevice);
        this.photoCount = photoCount;
    }

    public int getPhotoCount() {
        return photoCount;
    }

}
