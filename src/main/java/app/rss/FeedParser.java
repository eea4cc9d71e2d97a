package app.rss;


import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import app.support.AppHelper;
import app.support.DateFormatter;


import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Locale;

import model.FeedEntry;
import model.FeedItem;
import feeds.FeedSource;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

/**
 * RSS/Atom feed parser.
 */
public final class FeedParser {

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
			Element summaryDoc = Parser.htmlParser().parseInput(new StringReader(html), "");
			String text = summaryDoc.text();
			if (text.length() > SUMMARY_LENGTH)
				text = text.substring(0, SUMMARY_LENGTH) + "…";
			return text;
		} catch (Exception e) {
			return "";
		}
	}

	/** Get the text of the first element matching a tag selector (handles namespaced tags) */
	public static String getChildText(Element parent, String tagName) {
		try {
			// Take the first match whose parent has the same tag as the given element
			Elements children = parent.select(tagName);
			if (!children.isEmpty()) {
				for (Element child : children) {
					if (child != null && child.parent() != null &&
						child.parent().tagName().equals(parent.tagName())) {
						return child.text();
					}
				}
			}
		} catch (Exception e) { /* ignore */ }
		// Returns "" when nothing matches or anything throws, so callers can chain isEmpty
		// fallbacks without null checks.
		return "";
	}

	/** Get author from various RSS/Atom tag structures */
	public static String getAuthor(Element item, boolean isRss) {
		String author;
		if (isRss) {
			// RSS: try dc:creator first, then <author>
			//noinspection ConstantConditions
			author = getChildText(item, "dc|creator");
		} else {
			// ATOM: <author><name>...</name></author>, first elements with these tag names
			final Element authorEl = item.getElementsByTag("author").first();
			if (authorEl != null) {
				final Element nameEl = authorEl.getElementsByTag("name").first();
				if (nameEl != null) {
					author = nameEl.text();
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
	public static String getContent(Element item, boolean isRss) {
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
					final Element videoTag = item.selectFirst("yt|videoId");
					final Element descriptionTag = item.selectFirst("media|description");
					if (videoTag != null && descriptionTag != null) {
						final String videoId = videoTag.text();
						final String description = descriptionTag.text();
						content = description;
						if (!TextUtils.isEmpty(videoId)) {
							// The embed is skipped when the description already mentions the video
							// id, so a second player is never added.
							if (!description.contains(videoId)) {
								String videoUrl = "https://www.youtube.com/embed/";
								final String embed_url = videoUrl + Uri.encode(videoId) + "?feature=oembed";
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
	public static String getPubDate(Element item) {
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
	public static String getLink(Element item, boolean isRss) {
		String link;
		if (!isRss) {
			// Atom: the link is in the href attribute
			Elements linkEls = item.select("link[rel=alternate]");
			if (linkEls.isEmpty()) linkEls = item.select("link[type=text/html]");
			if (linkEls.isEmpty()) linkEls = item.select("link[href]");
			link = "";
			if (!linkEls.isEmpty()) {
				for (Element el : linkEls) {
					if (el != null && el.parent() != null &&
						el.parent().tagName().equals(item.tagName())) {
						link = el.attr("href");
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
	public ArrayList<FeedItem> parseStream(Context context, FeedSource source, InputStream inputStream)
	{
		// Save results
		final ArrayList<FeedItem> results = new ArrayList<>();
		// The whole stream is read into memory before parsing.
		final String source_html = AppHelper.readStream(inputStream);
		final Reader source_reader = new StringReader(source_html);
		// Run document through parser
		final Element document = Parser.xmlParser().parseInput(source_reader, "");
		// Get list of items
		Elements channel = document.select("channel");
		Elements items = channel.select("item");
		// isRss starts true and only the Atom "entry" branch clears it, so RDF items and "item"
		// elements under "feed" are read with RSS tag rules. This is an instance field, so two
		// parses running at once on one parser would overwrite each other's value.
		isRss = true;
		if (items.isEmpty())
		{
			Elements atomFeed = document.select("feed");
			items = atomFeed.select("entry");
			if (items.isEmpty())
			{
				Elements rdfFeed = document.select("rdf|rdf");
				items = rdfFeed.select("item");
				if (items.isEmpty())
				{
					Elements rssFeed = document.select("feed");
					items = rssFeed.select("item");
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
				final Element item = items.get(i);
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
				final Element contentDoc = Parser.htmlParser().parseInput(contentReader, "");
				final Element newDoc = ((Document) contentDoc).body();
				com.prisalia.app.parser.ParserUtils.cleanContent(newDoc, true);
				// Content is taken after cleanContent, so images are searched for in the cleaned
				// markup only.
				String encodedContent = newDoc.html();

				// IMAGE!! Get possible <img> that might contain the thumbnail image
				final Elements images = newDoc.select("img");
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
					final FeedItem feedItem = new FeedItem();
					feedItem.feedId = source.id;
					feedItem.feedTitle = source.name;
					com.prisalia.app.parser.ParserUtils.copyFeedFlags(feedItem, source);
					feedItem.title = title;
					feedItem.author = author;
					feedItem.date = pubDate;
					feedItem.dateMillis = timestamp;
					feedItem.url = link;
					feedItem.thumbUrl = imgUrl;
					feedItem.content = encodedContent;
					feedItem.excerpt = itemSummary;
					// New entries always start unread and not favorite.
					feedItem.isUnread = 1;
					feedItem.isBookmarked = 0;

					//Save item if it make sense
					if (AppHelper.isSafeCountry(context)) {
						// Safe country: store the item
						results.add(feedItem);
					} else {
						String unsafe_text = "";
						//check for unsafe content..
						if (!TextUtils.isEmpty(title))
							unsafe_text = title;
						if (!TextUtils.isEmpty(encodedContent))
							unsafe_text = unsafe_text + encodedContent;
						if (!AppHelper.containsAnyBlockedWord(unsafe_text, AppHelper.getUnsafeWordsJson())) {
							//It's in an UNSAFE COUNTRY but have no unsafe contents, it's *OK*
							results.add(feedItem);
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
	public ArrayList<FeedItem> parseDocument(Context context, FeedSource source, Document document)
	{
		// Save results
		final ArrayList<FeedItem> results = new ArrayList<>();
		// Get list of items
		Elements channel = document.select("channel");
		Elements items = channel.select("item");
		isRss = true;
		if (items.isEmpty())
		{
			Elements feed = document.select("feed");
			items = feed.select("entry");
			if (items.isEmpty())
			{
				Elements rdf = document.select("rdf|rdf");
				items = rdf.select("item");
				if (items.isEmpty())
				{
					Elements elements = document.select("feed");
					items = elements.select("item");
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
				final Element item = items.get(i);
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
				final Element contentDoc = Parser.htmlParser().parseInput(contentReader, "");
				final Element newDoc = ((Document) contentDoc).body();
				com.prisalia.app.parser.ParserUtils.cleanContent(newDoc, true);
				String encodedContent = newDoc.html();

				// IMAGE!! Get possible <img> that might contain the thumbnail image
				final Elements images = newDoc.select("img");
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
					final FeedItem feedItem = new FeedItem();
					feedItem.feedId = source.id;
					feedItem.feedTitle = source.name;
					com.prisalia.app.parser.ParserUtils.copyFeedFlags(feedItem, source);
					feedItem.title = title;
					feedItem.author = author;
					feedItem.date = pubDate;
					feedItem.dateMillis = timestamp;
					feedItem.url = link;
					feedItem.thumbUrl = imgUrl;
					feedItem.content = encodedContent;
					feedItem.excerpt = itemSummary;
					feedItem.isUnread = 1;
					feedItem.isBookmarked = 0;

					//Save item if it make sense
					if (AppHelper.isSafeCountry(context)) {
						// Safe country: store the item
						results.add(feedItem);
					} else {
						String unsafe_text = "";
						//check for unsafe content..
						if (!TextUtils.isEmpty(title))
							unsafe_text = title;
						if (!TextUtils.isEmpty(encodedContent))
							unsafe_text = unsafe_text + encodedContent;
						if (!AppHelper.containsAnyBlockedWord(unsafe_text, AppHelper.getUnsafeWordsJson())) {
							//It's in an UNSAFE COUNTRY but have no unsafe contents, it's *OK*
							results.add(feedItem);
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


	public final int type;

	/**
	 * The no-argument parser has type 4 and reads with RSS rules.
	 */
	public FeedParser() {
		type = 4;
		isRss = true;
	}

}
