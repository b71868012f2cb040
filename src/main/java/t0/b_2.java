package t0;

import j0.b0_2;

public final class b_2 extends b0_2 {
}
