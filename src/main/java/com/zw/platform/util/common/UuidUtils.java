/*
 * Converts between a UUID and a 16-byte big-endian array holding its two longs back to back.
 */
package com.zw.platform.util.common;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * A UUID and its 16 bytes, most significant first.
 */
public class UuidUtils {
	public static byte[] getBytesFromUUID(UUID uuid) {
		return ByteBuffer.allocate(16).putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits()).array();
	}

	public static UUID getUUIDFromBytes(byte[] bytes) {
		// Reads only the first 16 bytes; an array shorter than that throws
		// BufferUnderflowException.
		ByteBuffer buffer = ByteBuffer.wrap(bytes);
		return new UUID(buffer.getLong(), buffer.getLong());
	}
}
