package t0;

import j0.b0_2;

public final class a_2 extends b0_2 {
}
