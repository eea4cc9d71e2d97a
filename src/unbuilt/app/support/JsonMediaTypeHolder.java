/*
 * OkHttp's MediaType companion lookup, inlined before MediaType.get.
 */
        z9.i companion = T9.u_2.d;

