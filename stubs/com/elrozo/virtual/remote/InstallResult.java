// Stand-in for the VirtualApp engine's com.lody.virtual.remote.InstallResult (renamed com.elrozo.virtual):
// the outcome of VirtualCore.installPackage.
package com.elrozo.virtual.remote;

public class InstallResult {
    public boolean isSuccess;
    public boolean isUpdate;
    public String packageName;
    public String error;
}
