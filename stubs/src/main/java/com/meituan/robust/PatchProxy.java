// Replacement for the hot-patch runtime (com.meituan.robust), which no registry serves: with no
// redirect installed a method runs its own body; an installed redirect that supports the method
// number answers for it instead.
package com.meituan.robust;

public class PatchProxy {

    public static PatchProxyResult proxy(Object[] args, Object receiver, ChangeQuickRedirect redirect, boolean isStatic,
                                         int methodNumber, Class[] paramTypes, Class returnType) {
        PatchProxyResult result = new PatchProxyResult();
        if (redirect != null && redirect.isSupport(methodNumber, isStatic ? null : receiver, args)) {
            result.isSupported = true;
            result.result = redirect.accessDispatch(methodNumber, isStatic ? null : receiver, args);
        }
        return result;
    }
}
