/*
 * Part of the stand-in for the hosting API server: every hosting endpoint except login and
 * logout. It keeps each domain's records (title, description, keywords, contacts, images, offers,
 * videos, payment items, location, logo, analytics id, design) in AccountStore.Domain.data, and
 * the uploaded and stored image files in memory, and answers with the hosting envelope.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import javax.imageio.ImageIO;

/**
 * The hosting endpoints. Request bodies name the domain ("domain") and the record fields as the
 * app's models name them; record lists are kept in the server's order.
 */
public class HostingApi {
	/** The image each account uploaded last; it stays until the account's next upload replaces it. */
	private static final Map<AccountStore.Account, byte[]> sUploads = Collections
			.synchronizedMap(new WeakHashMap<AccountStore.Account, byte[]>());
	/** Stored image files by name. */
	private static final Map<String, byte[]> sFiles = Collections.synchronizedMap(new HashMap<String, byte[]>());

	private static final int MAX_PAYMENTS = 5;
	/** Record lists that domain/record/deleterecords.action deletes from. */
	private static final String[] RECORD_LISTS = { "records", "images", "offers", "videos", "payments" };

	public static ApiServer.Reply handle(String httpMethod, String path, String query, byte[] body,
			String contentType, AccountStore.Account account, ApiServer server) {
		try {
			if (path.startsWith("/images/")) {
				return image(sFiles.get(path.substring("/images/".length())));
			}
			String action = path.replaceFirst("^/g[23]/json/", "");
			if (action.startsWith("design/gallery/")) {
				return placeholder(action);
			}
			if (account == null) {
				return null;
			}
			synchronized (server.getStore()) {
				if (action.equals("image/upload_image.action")) {
					return upload(account, body, contentType);
				} else if (action.equals("image/getuploadstatus.action")) {
					return sUploads.containsKey(account) ? ApiServer.ok(null) : ApiServer.refused("No image uploaded");
				} else if (action.equals("image/cached_image.action")) {
					return image(sUploads.get(account));
				} else if (action.equals("domain/getsubfolderlist.action")) {
					return ApiServer.ok(new JSONArray(account.domains.keySet()));
				}
				JSONObject request = ApiServer.parseJson(body);
				String domainName = action.equals("avatar/image.action") ? ApiServer.parseQuery(query).optString("domain")
						: request.optString("domain");
				AccountStore.Domain domain = account.domains.get(domainName.toLowerCase());
				if (domain == null) {
					return ApiServer.refused("The domain " + domainName + " is not in this account");
				}
				return handle(action, request, domain.data, account, server);
			}
		} catch (JSONException e) {
			return ApiServer.refused("Bad request: " + e.getMessage());
		} catch (IOException e) {
			return ApiServer.refused("Bad image: " + e.getMessage());
		}
	}

	private static ApiServer.Reply handle(String action, JSONObject request, JSONObject data,
			AccountStore.Account account, ApiServer server) throws JSONException, IOException {
		switch (action) {
		case "domain/getdisplaystring.action":
			return ApiServer.ok(data.optString("displayString"));
		case "domain/setdisplaystring.action":
			data.put("displayString", request.optString("title"));
			return ApiServer.ok(data.optString("displayString"));
		case "domain/profile/list.action":
			if (!data.has("profiles")) {
				data.put("profiles", new JSONArray().put(new JSONObject().put("id", "1").put("name", "Default")
						.put("active", true)));
			}
			return ApiServer.ok(data.getJSONArray("profiles"));
		case "domain/record/gettextheader.action":
			return ApiServer.ok(single(data, "textHeader"));
		case "domain/record/storetextheader.action":
			return ApiServer.ok(storeSingle(data, "textHeader", request));
		case "domain/record/deletetextheader.action":
			data.remove("textHeader");
			return ApiServer.ok(null);
		case "domain/record/getlocrecord.action":
			return ApiServer.ok(single(data, "location"));
		case "domain/record/storelocation.action":
			return ApiServer.ok(storeSingle(data, "location", request));
		case "domain/record/deletelocation.action":
			data.remove("location");
			return ApiServer.ok(null);
		case "searchdata/getkeywords.action":
			return ApiServer.ok(list(data, "keywords"));
		case "searchdata/addkeywordstructure.action":
			addKeywords(data, request.getJSONArray("keywords"));
			return ApiServer.ok(list(data, "keywords"));
		case "searchdata/updatekeyword.action":
			if (store(data, "keywords", request) == null) {
				return ApiServer.refused("No such keyword");
			}
			return ApiServer.ok(list(data, "keywords"));
		case "searchdata/deletekeywords.action":
			remove(list(data, "keywords"), request.getJSONArray("apiIds"));
			return ApiServer.ok(list(data, "keywords"));
		case "domain/record/getrecordlist.action":
			return ApiServer.ok(list(data, "records"));
		case "domain/record/enablerecords.action":
		case "domain/record/disablerecords.action":
			JSONArray records = list(data, "records");
			JSONArray ids = request.getJSONArray("apiIds");
			for (int i = 0; i < records.length(); i++) {
				if (indexOf(ids, records.getJSONObject(i).optInt("apiId")) >= 0) {
					records.getJSONObject(i).put("global", action.startsWith("domain/record/enable"));
				}
			}
			return ApiServer.ok(records);
		case "domain/record/orderrecords.action":
			return ApiServer.ok(order(data, "records", request.getJSONArray("apiIds")));
		case "domain/record/deleterecords.action":
			for (String key : RECORD_LISTS) {
				remove(list(data, key), request.getJSONArray("apiIds"));
			}
			return ApiServer.ok(null);
		case "domain/record/getimageadlist.action":
			return ApiServer.ok(list(data, "images"));
		case "domain/record/storeimagead.action":
			return storeOrRefuse(data, "images", request);
		case "domain/record/orderimageads.action":
			return ApiServer.ok(order(data, "images", request.getJSONArray("apiIds")));
		case "domain/record/getofferlist.action":
			return ApiServer.ok(list(data, "offers"));
		case "domain/record/storeoffer.action":
			return storeOrRefuse(data, "offers", request);
		case "domain/record/getvideolist.action":
			return ApiServer.ok(list(data, "videos"));
		case "domain/record/storevideo.action":
			return storeOrRefuse(data, "videos", request);
		case "domain/record/getpaymentlist.action":
			return ApiServer.ok(list(data, "payments"));
		case "domain/record/storepayment.action":
			if (request.optInt("apiId") == 0 && list(data, "payments").length() >= MAX_PAYMENTS) {
				return ApiServer.refused("A domain has at most " + MAX_PAYMENTS + " payment items");
			}
			return storeOrRefuse(data, "payments", request);
		case "domain/record/orderpayments.action":
			return ApiServer.ok(order(data, "payments", request.getJSONArray("apiIds")));
		case "image/storecachedimage.action":
			byte[] upload = sUploads.get(account);
			if (upload == null) {
				return ApiServer.refused("No image uploaded");
			}
			String name = UUID.randomUUID() + ".jpg";
			sFiles.put(name, fit(upload, request.optInt("maxWidth"), request.optInt("maxHeight")));
			return ApiServer.ok(server.getRootUrl() + "/images/" + name);
		case "avatar/store.action":
			data.put("logo", request.getString("imageUrl"));
			return ApiServer.ok(data.getString("logo"));
		case "avatar/image.action":
			String logo = data.optString("logo");
			return logo.contains("/images/") ? image(sFiles.get(logo.substring(logo.indexOf("/images/") + 8))) : null;
		case "settings/getproxyloggingsettings.action":
			return ApiServer.ok(data.optString("analyticsId"));
		case "settings/changeproxyloggingsettings.action":
			data.put("analyticsId", request.optString("analyticsId"));
			return ApiServer.ok(data.optString("analyticsId"));
		case "design/getdesignproperties.action":
			return ApiServer.ok(design(data));
		case "design/changecolours.action":
			return ApiServer.ok(design(data).put(request.optInt("colourType") == 0 ? "iconColour" : "backgroundColour",
					request.getInt("colour")));
		case "design/setbackgroundimage.action":
			return ApiServer.ok(design(data).put("backgroundImageUrl", request.getString("imageUrl")));
		case "design/deletebackgroundimage.action":
			return ApiServer.ok(design(data).put("backgroundImageUrl", ""));
		default:
			return null;
		}
	}

	/** The domain's list under key, made empty if missing. */
	private static JSONArray list(JSONObject aData, String aKey) throws JSONException {
		if (!aData.has(aKey)) {
			aData.put(aKey, new JSONArray());
		}
		return aData.getJSONArray(aKey);
	}

	/** The single record under key, or an empty one (apiId 0). */
	private static JSONObject single(JSONObject aData, String aKey) throws JSONException {
		return aData.has(aKey) ? aData.getJSONObject(aKey) : new JSONObject().put("apiId", 0);
	}

	/** The request's record fields: the request without domain and profile id. */
	private static JSONObject record(JSONObject aRequest) throws JSONException {
		JSONObject record = new JSONObject(aRequest.toString());
		record.remove("domain");
		record.remove("profileId");
		return record;
	}

	private static int nextId(JSONObject aData) throws JSONException {
		int id = aData.optInt("nextId", 1);
		aData.put("nextId", id + 1);
		return id;
	}

	private static JSONObject storeSingle(JSONObject aData, String aKey, JSONObject aRequest) throws JSONException {
		JSONObject record = record(aRequest).put("apiId", aData.has(aKey) ? aData.getJSONObject(aKey).getInt("apiId")
				: nextId(aData));
		aData.put(aKey, record);
		return record;
	}

	/**
	 * Adds the record (apiId 0: it gets a new id) or replaces the one with its apiId.
	 * @return the stored record, null when no record has its apiId
	 */
	private static JSONObject store(JSONObject aData, String aKey, JSONObject aRequest) throws JSONException {
		JSONArray list = list(aData, aKey);
		JSONObject record = record(aRequest);
		int apiId = record.optInt("apiId");
		if (apiId == 0) {
			list.put(record.put("apiId", nextId(aData)));
			return record;
		}
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).optInt("apiId") == apiId) {
				list.put(i, record);
				return record;
			}
		}
		return null;
	}

	private static ApiServer.Reply storeOrRefuse(JSONObject aData, String aKey, JSONObject aRequest)
			throws JSONException {
		JSONObject record = store(aData, aKey, aRequest);
		return record == null ? ApiServer.refused("No such record") : ApiServer.ok(record);
	}

	/**
	 * Sets the keywords of single kinds (replacing the stored one; an empty value removes it) and
	 * adds those of multiple kinds (more information).
	 */
	private static void addKeywords(JSONObject aData, JSONArray aKeywords) throws JSONException {
		JSONArray list = list(aData, "keywords");
		for (int k = 0; k < aKeywords.length(); k++) {
			JSONObject keyword = aKeywords.getJSONObject(k);
			String field = keyword.getString("field");
			String value = keyword.optString("value");
			boolean multiple = field.equals("MORE_INFORMATION");
			int index = -1;
			for (int i = 0; !multiple && i < list.length(); i++) {
				if (field.equals(list.getJSONObject(i).optString("field"))) {
					index = i;
				}
			}
			if (index >= 0 && value.isEmpty()) {
				list.remove(index);
			} else if (index >= 0) {
				list.getJSONObject(index).put("value", value);
			} else if (!value.isEmpty()) {
				list.put(new JSONObject().put("apiId", nextId(aData)).put("field", field).put("value", value)
						.put("title", keyword.optString("title")));
			}
		}
	}

	private static int indexOf(JSONArray aArray, int aValue) throws JSONException {
		for (int i = 0; i < aArray.length(); i++) {
			if (aArray.getInt(i) == aValue) {
				return i;
			}
		}
		return -1;
	}

	private static void remove(JSONArray aList, JSONArray aApiIds) throws JSONException {
		for (int i = aList.length() - 1; i >= 0; i--) {
			if (indexOf(aApiIds, aList.getJSONObject(i).optInt("apiId")) >= 0) {
				aList.remove(i);
			}
		}
	}

	/** Puts the records with the given ids first, in that order; the others follow as they were. */
	private static JSONArray order(JSONObject aData, String aKey, JSONArray aApiIds) throws JSONException {
		JSONArray list = list(aData, aKey);
		JSONArray ordered = new JSONArray();
		for (int k = 0; k < aApiIds.length(); k++) {
			for (int i = 0; i < list.length(); i++) {
				if (list.getJSONObject(i).optInt("apiId") == aApiIds.getInt(k)) {
					ordered.put(list.getJSONObject(i));
				}
			}
		}
		for (int i = 0; i < list.length(); i++) {
			if (indexOf(aApiIds, list.getJSONObject(i).optInt("apiId")) < 0) {
				ordered.put(list.getJSONObject(i));
			}
		}
		aData.put(aKey, ordered);
		return ordered;
	}

	private static JSONObject design(JSONObject aData) throws JSONException {
		if (!aData.has("design")) {
			aData.put("design", new JSONObject().put("iconColour", -1).put("backgroundColour", -1)
					.put("backgroundImageUrl", ""));
		}
		return aData.getJSONObject("design");
	}

	/** Keeps the file of the "image" part of a multipart body (or the whole body) as the account's upload. */
	private static ApiServer.Reply upload(AccountStore.Account aAccount, byte[] aBody, String aContentType) {
		byte[] file = aBody;
		int boundaryAt = aContentType == null ? -1 : aContentType.indexOf("boundary=");
		if (boundaryAt >= 0 && aBody != null) {
			String text = new String(aBody, StandardCharsets.ISO_8859_1);
			int start = text.indexOf("\r\n\r\n") + 4;
			int end = text.indexOf("\r\n--" + aContentType.substring(boundaryAt + 9), start);
			file = start < 4 || end < 0 ? null : Arrays.copyOfRange(aBody, start, end);
		}
		if (file == null || file.length == 0) {
			return ApiServer.refused("No image received");
		}
		sUploads.put(aAccount, file);
		return ApiServer.ok(null);
	}

	/** The image scaled down to fit the limits, as a JPEG; unchanged when it fits or is not readable. */
	private static byte[] fit(byte[] aImage, int aMaxWidth, int aMaxHeight) throws IOException {
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(aImage));
		if (image == null || aMaxWidth <= 0 || aMaxHeight <= 0
				|| (image.getWidth() <= aMaxWidth && image.getHeight() <= aMaxHeight)) {
			return aImage;
		}
		double scale = Math.min((double) aMaxWidth / image.getWidth(), (double) aMaxHeight / image.getHeight());
		int width = Math.max(1, (int) (image.getWidth() * scale));
		int height = Math.max(1, (int) (image.getHeight() * scale));
		BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = scaled.createGraphics();
		g.drawImage(image.getScaledInstance(width, height, Image.SCALE_SMOOTH), 0, 0, null);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(scaled, "jpg", out);
		return out.toByteArray();
	}

	/** A plain PNG in a colour taken from the name, for the design gallery's images. */
	private static ApiServer.Reply placeholder(String aName) throws IOException {
		BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.getHSBColor((aName.hashCode() & 0xff) / 255f, 0.4f, 0.9f));
		g.fillRect(0, 0, 320, 240);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return new ApiServer.Reply(200, "image/png", out.toByteArray());
	}

	private static ApiServer.Reply image(byte[] aImage) {
		return aImage == null ? null : new ApiServer.Reply(200, "image/jpeg", aImage);
	}
}
