/*
 * Reads the whole image file into memory and wraps it as a single-part multipart body whose
 * boundary is new for every call; a read failure is logged and gives a null body.
 */
package com.renterio.telnames.http.experimental.builder.content;

import com.renterio.telnames.utils.AppLog;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.UUID;

/**
 * A multipart/form-data body carrying one image file in the part named "image".
 */
public class UploadImageContentBuilder extends RequestContentBuilder {

	private final File mImage;

	public UploadImageContentBuilder(File image) {
		mImage = image;
	}

	@Override
	public HttpEntity getEntity() {
		// A random UUID-based boundary is unlikely to appear inside the file bytes, where it would
		// end the part early.
		String boundary = "----telnames" + UUID.randomUUID().toString().replace("-", "");
		// The type is guessed from the file name only; when nothing matches, the part is sent as
		// application/octet-stream.
		String type = URLConnection.guessContentTypeFromName(mImage.getName());
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"image\"; filename=\""
					+ mImage.getName() + "\"\r\nContent-Type: " + (type == null ? "application/octet-stream" : type)
					+ "\r\n\r\n").getBytes("UTF-8"));
			body.write(Files.readAllBytes(mImage.toPath()));
			// The closing boundary carries two trailing dashes, which mark the end of the whole
			// body.
			body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			ByteArrayEntity entity = new ByteArrayEntity(body.toByteArray());
			entity.setContentType("multipart/form-data; boundary=" + boundary);
			return entity;
		} catch (IOException e) {
			AppLog.exception(UploadImageContentBuilder.class.getSimpleName(), e, "reading " + mImage + " failed");
			return null;
		}
	}
}
