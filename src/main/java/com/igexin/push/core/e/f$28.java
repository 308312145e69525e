/*
 * Keeps the f instance it was built with; a_ makes two static calls on f, in order.
 */
package com.igexin.push.core.e;

public final class f$28 extends com.igexin.push.a.d {
  final f owner;

  public f$28(f ownerinstance) {
    owner = ownerinstance;
  }

  @Override
  public final void a_() throws Exception {
    f.a();
    // d_3 is not declared in this class, so it is inherited from d.
    f.access$7200(d_3);
  }
}
