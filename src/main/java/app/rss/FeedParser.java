package app.rss;

import D0.y_2;

import E0.r_2;
import E0.t_2;
import E0.u_2;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import app.support.AppHelper;
import app.support.DateFormatter;

import com.prisalia.app.util.radio.RadioService;
import com.google.android.gms.internal.ads.ek;
import com.google.android.gms.internal.ads.hk;

import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Locale;

import model.FeedEntry;
import model.FeedItem;
import model.FeedSource;
import ra.E_2;

/**
 * RSS/Atom feed parser.
 */
public final class FeedParser implements hk {

	private static final int SUMMARY_LENGTH = 156;
	private static final int HTML_PARSE_LIMIT = 2048;

	public static String summarize(String html) {
		if (TextUtils.isEmpty(html)) return "";
		try {
			// Text past 2048 characters never reaches the summary. The result is at most 156
			// characters plus the ellipsis, and any parse failure gives "".
			if (html.length() > HTML_PARSE_LIMIT)
				html = html.substring(0, HTML_PARSE_LIMIT);
			// Parse the HTML, then take its text content
			qa.l boxingSummaryDoc = E_2.b().d(new StringReader(html), "");
			String text = boxingSummaryDoc.e0();
			if (text.length() > SUMMARY_LENGTH)
				text = text.substring(0, SUMMARY_LENGTH) + "…";
			return text;
		} catch (Exception e) {
			return "";
		}
	}

	/** Get the text of the first element matching a tag selector (handles namespaced tags) */
	public static String getChildText(qa.l parent, String tagName) {
		try {
			// Take the first match whose parent has the same tag as the given element
			sa.e_2 children = parent.c0(tagName);
			if (!children.isEmpty()) {
				for (qa.l child : children) {
					if (child != null && child.a != null &&
						child.a.d.b.equals(parent.d.b)) {
						return child.e0();
					}
				}
			}
		} catch (Exception e) { /* ignore */ }
		// Returns "" when nothing matches or anything throws, so callers can chain isEmpty
		// fallbacks without null checks.
		return "";
	}

	/** Get author from various RSS/Atom tag structures */
	public static String getAuthor(qa.l item, boolean isRss) {
		String author;
		if (isRss) {
			// RSS: try dc:creator first, then <author>
			//noinspection ConstantConditions
			author = getChildText(item, "dc|creator");
		} else {
			// ATOM: <author><name>...</name></author>, first elements with these tag names
			oa.i.l("author");
			final String authorTag = pa.c_2.d("author");
			final qa.l authorEl = (qa.l) X3.e_2.b(new sa.h_2(9, authorTag, false), item).d();
			if (authorEl != null) {
				oa.i.l("name");
				final String nameTag = pa.c_2.d("name");
				final qa.l nameEl = (qa.l) X3.e_2.b(new sa.h_2(9, nameTag, false), authorEl).d();
				if (nameEl != null) {
					author = nameEl.e0();
				} else {
					author = "";
				}
			} else {
				author = "";
			}
		}
		// Also applies to Atom when there is no author/name pair, so plain author text still
		// counts.
		if (TextUtils.isEmpty(author)) {
			// Fallback: plain <author> text (some feeds)
			//noinspection ConstantConditions
			author = getChildText(item, "author");
		}
		return author;
	}

	/** Get best content/description from item */
	public static String getContent(qa.l item, boolean isRss) {
		String content;

		// Try full text first
		//noinspection ConstantConditions
		content = getChildText(item, "fulltext");
		if (TextUtils.isEmpty(content)) {
			// RSS content:encoded
			//noinspection ConstantConditions
			content = getChildText(item, isRss ? "content|encoded" : "content");
			if (TextUtils.isEmpty(content)) {
				// description / summary
				//noinspection ConstantConditions
				content = getChildText(item, isRss ? "description" : "summary");
				if (TextUtils.isEmpty(content)) {
					// YouTube feeds: media:description, with the video embedded in front
					final qa.l videoTag = item.d0("yt|videoId");
					final qa.l titleTag = item.d0("media|description");
					if (videoTag != null && titleTag != null) {
						final String videoString = videoTag.e0();
						final String titleString = titleTag.e0();
						content = titleString;
						if (!TextUtils.isEmpty(videoString)) {
							// The embed is skipped when the description already mentions the video
							// id, so a second player is never added.
							if (!titleString.contains(videoString)) {
								String videoUrl = "https://www.youtube.com/embed/";
								final String embed_url = videoUrl + Uri.encode(videoString) + "?feature=oembed";
								final String embed_frame = "<iframe width=\"655\" height=\"368\" src=\"" + embed_url + "\" frameborder=\"0\" allowfullscreen></iframe>";
								content = embed_frame + " " + content;
							}
						}
					}
				}
			}
		}

		// Append audio/video enclosure HTML
		StringBuilder stringBuilder = new StringBuilder().append(content);
		try {
			String audio_link = com.prisalia.app.parser.ParserUtils.getMediaHtml(item, "audio");
			if (audio_link != null && audio_link.trim().length()>0){
				stringBuilder.append(audio_link);
			}

		}catch (Exception ign){
			//Ignore..
		}

		try {
			String video_link = com.prisalia.app.parser.ParserUtils.getMediaHtml(item, "video");
			if (video_link != null && video_link.trim().length()>0){
				stringBuilder.append(video_link);
			}

		}catch (Exception ign){
			//Ignore..
		}

		content = stringBuilder.toString();

		return content;
	}

	/** Get publication date */
	public static String getPubDate(qa.l item) {
		//noinspection ConstantConditions
		String date = getChildText(item, "pubDate");
		if (TextUtils.isEmpty(date)) date = getChildText(item, "dc|date");
		if (TextUtils.isEmpty(date)) date = getChildText(item, "published");
		if (TextUtils.isEmpty(date)) date = getChildText(item, "updated");
		if (TextUtils.isEmpty(date)) date = getChildText(item, "atom|updated");
		if (TextUtils.isEmpty(date)) date = getChildText(item, "atom|published");
		if (TextUtils.isEmpty(date)) date = getChildText(item, "a10|updated");
		if (TextUtils.isEmpty(date)) date = getChildText(item, "date");
		if (TextUtils.isEmpty(date)) date = getChildText(item, "publishedDate");
		return date;
	}

	/** Get link from item */
	public static String getLink(qa.l item, boolean isRss) {
		String link;
		if (!isRss) {
			// Atom: the link is in the href attribute
			sa.e_2 linkEls = item.c0("link[rel=alternate]");
			if (linkEls.isEmpty()) linkEls = item.c0("link[type=text/html]");
			if (linkEls.isEmpty()) linkEls = item.c0("link[href]");
			link = "";
			if (!linkEls.isEmpty()) {
				for (qa.q_2 el : linkEls) {
					if (el != null && el.a != null &&
						el.a.d.b.equals(item.d.b)) {
						link = el.i("href");
						break;
					}
				}
			}
		} else {
			//noinspection ConstantConditions
			link = getChildText(item, "link");
		}

		// Fallback to feedburner original link
		if (TextUtils.isEmpty(link)) {
			//noinspection ConstantConditions
			link = getChildText(item, "feedburner|origLink");
		}

		// Final fallback: use the guid (or id) tag if it is a URL
		if (TextUtils.isEmpty(link)) {
			try {
				//noinspection ConstantConditions
				if (TextUtils.isEmpty(link)) {
					//noinspection ConstantConditions
					link = getChildText(item, "guid");
				}
				if (TextUtils.isEmpty(link)) {
					//noinspection ConstantConditions
					link = getChildText(item, "id");
				}
				//noinspection ConstantConditions
				if (link.matches("^http(s{0,1})://[a-zA-Z0-9_/\\-\\.]+\\.([A-Za-z/]{2,5})[a-zA-Z0-9_/\\&\\?\\=\\-\\.\\~\\%]*")) { /*excellent*/ }
				else link = "";
			} catch (Exception e) { /* ignore */ }
		}

		// Replace with HTTP URI
		if (!TextUtils.isEmpty(link) && link.startsWith("https://"))
			link = "http://" + link.substring(8);

		// For MP3/MP4 file links prefer the guid (or id) when it is a URL
		if (!TextUtils.isEmpty(link))
		{
			try {
				if (link.toLowerCase(Locale.US).endsWith(".mp3") ||
					link.toLowerCase(Locale.US).endsWith(".mp4"))
				{
					String guid = getChildText(item, "guid");
					if (TextUtils.isEmpty(guid))
						guid = getChildText(item, "id");
					if (guid.matches("^http(s{0,1})://[a-zA-Z0-9_/\\-\\.]+\\.([A-Za-z/]{2,5})[a-zA-Z0-9_/\\&\\?\\=\\-\\.\\~\\%]*")) {
						link = guid;
					}
				}
			} catch (Exception ign) { /* ignore */ }
		}

		return link;
	}

	public boolean isRss;

	public FeedParser(int type)
	{
		this.type = type;
	}

	public FeedParser(boolean is_rss, int type)
	{
		this.type = type;
		setRss(is_rss);
	}

	/**
	 * Parse a list of feed entries from an input stream
	 *
	 * @param source      feed source
	 * @param inputStream stream from which to parse data
	 */
	public ArrayList<FeedEntry> parseStream(Context context, FeedSource source, InputStream inputStream)
	{
		// Save results
		final ArrayList<FeedEntry> results = new ArrayList<>();
		// The whole stream is read into memory before parsing.
		final String source_html = AppHelper.readStream(inputStream);
		final Reader source_reader = new StringReader(source_html);
		// Run document through parser
		final qa.l document = E_2.i().d(source_reader, "");
		// Get list of items
		sa.e_2 rcv = document.c0("channel");
		sa.e_2 items = rcv.i("item");
		// isRss starts true and only the Atom "entry" branch clears it, so RDF items and "item"
		// elements under "feed" are read with RSS tag rules. This is an instance field, so two
		// parses running at once on one parser would overwrite each other's value.
		isRss = true;
		if (items.isEmpty())
		{
			sa.e_2 atomFeed = document.c0("feed");
			items = atomFeed.i("entry");
			if (items.isEmpty())
			{
				sa.e_2 rdfFeed = document.c0("rdf|rdf");
				items = rdfFeed.i("item");
				if (items.isEmpty())
				{
					sa.e_2 rssFeed = document.c0("feed");
					items = rssFeed.i("item");
				}
			} else
			{
				isRss = false;
			}
		}

		// Parse out individual feed items
		for (int i = items.size() - 1; i >= 0; --i)
		{
			// Get feed item data
			try
			{
				final qa.l item = items.get(i);
				final String userId = source.userId;
				final String tag = source.tag;
				final String title = getChildText(item, "title");
				final String author = getAuthor(item, isRss);
				final String pubDate = getPubDate(item);
				final long pubDateTime = !TextUtils.isEmpty(pubDate) ? DateFormatter.parseDate(pubDate,false) : 0;
				final long timestamp;
				// A missing date or a parse result of 0 falls back to the current time, so every
				// entry has a nonzero timestamp.
				if (pubDateTime != 0)
					timestamp = pubDateTime;
				else
					timestamp = DateFormatter.currentTime();
				final String link = getLink(item, isRss);
				final String contentEncoded = getContent(item, isRss);

				// Parse given HTML document with the Jsoup library so we can extract the relevant content
				final Reader contentReader = new StringReader(contentEncoded);
				final qa.l contentDoc = E_2.b().d(contentReader, "");
				final qa.l newDoc = contentDoc.f0();
				com.prisalia.app.parser.ParserUtils.cleanContent(newDoc, true);
				// Content is taken after cleanContent, so images are searched for in the cleaned
				// markup only.
				String encodedContent = newDoc.Y();

				// IMAGE!! Get possible <img> that might contain the thumbnail image
				final sa.e_2 images = newDoc.c0("img");
				String imgUrl = com.prisalia.app.parser.ParserUtils.findImageUrl(images, link);
				if (TextUtils.isEmpty(imgUrl))
				{
					// We need a new way to find images!
					try
					{
						imgUrl = com.prisalia.app.parser.ParserUtils.findItemImageUrl(item, link);
						if (TextUtils.isEmpty(imgUrl))
						{
							// Try to extract an image's URL from the URL tag of the item
							String temp_guid = getChildText(item, "URL");
							final String imgGuidUrl = temp_guid.toLowerCase(Locale.US);
							if (imgGuidUrl.contains(".jpg") || imgGuidUrl.contains(".jpeg") || imgGuidUrl.contains(".png") || imgGuidUrl.contains(".gif"))
							{
								// PROBABLY AN IMAGE AS WELL!
								imgUrl = temp_guid;
							}
						}
						// Image HTML is prepended before summarize runs, so the summary is
						// computed on the content with the image included.
						if (!TextUtils.isEmpty(imgUrl))
						{
							// We found the link to the image!
							// Let's include the image in the encodedContent + main body of the article.
							encodedContent = com.prisalia.app.parser.ParserUtils.imageHtml(imgUrl) + encodedContent;
						}
					} catch (Exception ignored)
					{
					}
				}

				// Form concise summary
				final String itemSummary = summarize(encodedContent);

				// Make sure we have all the most relevant parts (title or content snippet)
				if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(encodedContent))
				{
					final FeedEntry x = new FeedItem();
					x.sourceId = source.id;
					x.sourceName = source.name;
					x.userId = userId;
					x.tag = tag;
					x.category = source.category;
					x.subcategory = source.subcategory;
					x.title = title;
					x.author = author;
					x.pubDate = pubDate;
					x.timestamp = timestamp;
					x.link = link;
					x.imageUrl = imgUrl;
					x.content = encodedContent;
					x.summary = itemSummary;
					// New entries always start unread and not favorite.
					x.unread = 1;
					x.favorite = 0;

					//Save item if it make sense
					if (AppHelper.isSafeCountry(context)) {
						// Safe country: store the item
						results.add(x);
					} else {
						String unsafe_text = "";
						//check for unsafe content..
						if (!TextUtils.isEmpty(title))
							unsafe_text = title;
						if (!TextUtils.isEmpty(encodedContent))
							unsafe_text = unsafe_text + encodedContent;
						if (!AppHelper.containsAnyBlockedWord(unsafe_text, AppHelper.getUnsafeWordsJson())) {
							//It's in an UNSAFE COUNTRY but have no unsafe contents, it's *OK*
							results.add(x);
						}
					}

				}
			} catch (Exception e)
			{
				// Skip items that fail to parse
			}
		}

		return results;
	}

	/**
	 * Parse a list of feed entries from a given JSoup document instance
	 *
	 * @param source   feed source
	 * @param document document containing parsed out RSS/Atom data
	 */
	public ArrayList<FeedEntry> parseDocument(Context context, FeedSource source, qa.g_2 document)
	{
		// Save results
		final ArrayList<FeedEntry> results = new ArrayList<>();
		// Get list of items
		sa.e_2 receiver = document.c0("channel");
		sa.e_2 items = receiver.i("item");
		isRss = true;
		if (items.isEmpty())
		{
			sa.e_2 feed = document.c0("feed");
			items = feed.i("entry");
			if (items.isEmpty())
			{
				sa.e_2 rdf = document.c0("rdf|rdf");
				items = rdf.i("item");
				if (items.isEmpty())
				{
					sa.e_2 elements = document.c0("feed");
					items = elements.i("item");
				}
			} else
			{
				isRss = false;
			}
		}

		// Parse out individual feed items
		for (int i = items.size() - 1; i >= 0; --i)
		{
			try
			{
				final qa.l item = items.get(i);
				final String userId = source.userId;
				final String tag = source.tag;
				final String title = getChildText(item, "title");
				final String author = getAuthor(item, isRss);
				final String pubDate = getPubDate(item);
				final long pubDateTime = !TextUtils.isEmpty(pubDate) ? DateFormatter.parseDate(pubDate,false) : 0;
				final long timestamp;
				if (pubDateTime != 0)
					timestamp = pubDateTime;
				else
					timestamp = DateFormatter.currentTime();
				final String link = getLink(item, isRss);
				final String contentEncoded = getContent(item, isRss);

				// Parse given HTML document with the Jsoup library so we can extract the relevant content
				final Reader contentReader = new StringReader(contentEncoded);
				final qa.l contentDoc = E_2.b().d(contentReader, "");
				final qa.l newDoc = contentDoc.f0();
				com.prisalia.app.parser.ParserUtils.cleanContent(newDoc, true);
				String encodedContent = newDoc.Y();

				// IMAGE!! Get possible <img> that might contain the thumbnail image
				final sa.e_2 images = newDoc.c0("img");
				String imgUrl = com.prisalia.app.parser.ParserUtils.findImageUrl(images, link);
				if (TextUtils.isEmpty(imgUrl))
				{
					// We need a new way to find images!
					try
					{
						imgUrl = com.prisalia.app.parser.ParserUtils.findItemImageUrl(item, link);
						if (TextUtils.isEmpty(imgUrl))
						{
							// Try to extract an image's URL from the URL tag of the item
							String temp_guid = getChildText(item, "URL");
							final String imgGuidUrl = temp_guid.toLowerCase(Locale.US);
							if (imgGuidUrl.contains(".jpg") || imgGuidUrl.contains(".jpeg") || imgGuidUrl.contains(".png") || imgGuidUrl.contains(".gif"))
							{
								// PROBABLY AN IMAGE AS WELL!
								imgUrl = temp_guid;
							}
						}
						if (!TextUtils.isEmpty(imgUrl))
						{
							// We found the link to the image!
							// Let's include the image in the encodedContent + main body of the article.
							encodedContent = com.prisalia.app.parser.ParserUtils.imageHtml(imgUrl) + encodedContent;
						}
					} catch (Exception ignored)
					{
					}
				}

				// Form concise summary
				final String itemSummary = summarize(encodedContent);

				// Make sure we have all the most relevant parts (title or content snippet)
				if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(encodedContent))
				{
					final FeedEntry x = new FeedItem();
					x.sourceId = source.id;
					x.sourceName = source.name;
					x.userId = userId;
					x.tag = tag;
					x.category = source.category;
					x.subcategory = source.subcategory;
					x.title = title;
					x.author = author;
					x.pubDate = pubDate;
					x.timestamp = timestamp;
					x.link = link;
					x.imageUrl = imgUrl;
					x.content = encodedContent;
					x.summary = itemSummary;
					x.unread = 1;
					x.favorite = 0;

					//Save item if it make sense
					if (AppHelper.isSafeCountry(context)) {
						// Safe country: store the item
						results.add(x);
					} else {
						String unsafe_text = "";
						//check for unsafe content..
						if (!TextUtils.isEmpty(title))
							unsafe_text = title;
						if (!TextUtils.isEmpty(encodedContent))
							unsafe_text = unsafe_text + encodedContent;
						if (!AppHelper.containsAnyBlockedWord(unsafe_text, AppHelper.getUnsafeWordsJson())) {
							//It's in an UNSAFE COUNTRY but have no unsafe contents, it's *OK*
							results.add(x);
						}
					}
				}
			} catch (Exception e)
			{
				// Skip items that fail to parse
			}
		}

		return results;
	}

	public void setRss(boolean rss) {
		if(rss!= isRss) {
			isRss = rss;
		}
	}

	/**
	 * Type 2 takes the first branch and every other value takes the default. Both end with the
	 * same call on the background looper.
	 */
	public FeedParser(RadioService radioService, Looper bgLooper, y_2 c_view_path, int type) {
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

	public final int type;

	/**
	 * The no-argument parser has type 4 and reads with RSS rules.
	 */
	public FeedParser() {
		type = 4;
		isRss = true;
	}

	@Override
	public void zza_2(Object object) {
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

		isRss = true;
	}

}
