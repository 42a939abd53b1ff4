/*
 * Read-only view of a frame, with a name, a frame value, an id and a boxed Boolean brand flag.
 */
package com.alvevo.lib.entity;

public interface FrameImpl {

    String getImplName();

    String getImplFrame();

    String getImplId();

    Boolean isBrand();
}
