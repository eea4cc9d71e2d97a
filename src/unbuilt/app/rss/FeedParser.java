/*
 * Library code merged into app/rss/FeedParser.java: Media3's playback-thread constructor (RadioService),
 * Google Mobile Ads' zza_2 callback, Media3's Opus/FLAC header constructor, and jsoup's inlined
 * Validate/Normalizer calls in getAuthor, with their imports.
 */
import D0.y_2;

import E0.r_2;
import E0.t_2;
import E0.u_2;

import com.prisalia.app.util.radio.RadioService;
import com.google.android.gms.internal.ads.ek;
import com.google.android.gms.internal.ads.hk;

	/**
	 * Type 2 takes the first branch and every other value takes the default. Both end with the
	 * same call on the background looper.
	 */
	public FeedParser(RadioService radioService, Looper bgLooper, y_2 c_view_path, int type) {
		// type is stored before the switch because zza_2 later branches on it; the header
		// constructor fixes it at 0 instead.
		this.type = type;
		switch (type) {
			case 2:

				new C5.e_2(radioService.getApplicationContext());
				c_view_path.a(bgLooper, null);
				return;
			default:
				new x6.d_2(3, radioService.getApplicationContext());
				c_view_path.a(bgLooper, null);
		}
	}

	@Override
	public void zza_2(Object object) {
		// Only type 6 calls h; every other type, including the 0 set by the header constructor,
		// calls D, and both pass isRss.
		switch (type) {
			case 6:
			((ek) object).h(isRss);
			return;
			default:
			((ek) object).D(isRss);
		}
	}

	public FeedParser(r_2 settings, u_2 format) throws t_2 {
		this.type = 0;
		int channelType = format.a;
		ByteBuffer initializationData = format.b;
		// Channel types other than 6 and 3 are handed to this call as false before any header byte
		// is read.
		D0.a_2.c(channelType == 6 || channelType == 3);
		// Copies at most 4 header bytes: 10 remaining gives 4, 2 remaining gives 2. The read-only
		// view has its own position, so the caller's buffer position is left unchanged.
		int length = Math.min(4, initializationData.remaining());
		byte[] headerData = new byte[length];
		initializationData.asReadOnlyBuffer().get(headerData);
		final D0.v_2 data = new D0.v_2(headerData, length, 0, (byte) 0);
		// When the first flag is set, the parser is marked non-RSS and construction ends without
		// reading anything more.
		if (data.h()) {
			isRss = false;
			return;
		}

		// This local shadows the field, and the field stays 0 for this constructor.
		final int type = data.i(2);
		// A set second flag always ends in t_2, whatever value was read before it.
		if (data.h()) {
			if (type != 3 && type != 0) {
				data.h();
			}
			data.s();
			throw new t_2();
		}

		// isRss ends true only when both flag reads come back unset; every other path sets it
		// false or throws t_2.
		isRss = true;
	}


			oa.i.l("author");
			/**
			 * Each tag name goes through two calls, here and for name below, and only the second
			 * call's result is kept.
			 */
			final String authorTag = pa.c_2.d("author");

				oa.i.l("name");
				final String nameTag = pa.c_2.d("name");

