// Replacement for the hot-patch runtime (com.meituan.robust), which no registry serves: with no
// redirect installed a method runs its own body; an installed redirect that supports the method
// number answers for it instead.
package com.meituan.robust;

public interface ChangeQuickRedirect {

    boolean isSupport(int methodNumber, Object receiver, Object[] args);

    Object accessDispatch(int methodNumber, Object receiver, Object[] args);
}
