/*
 * Copies an input stream to an output stream in 8192-byte blocks and reports cumulative progress
 * to an optional listener. Both streams are closed when copying ends, including after a failure.
 * Errors while closing are printed and swallowed rather than thrown.
 */
package de.obvitix.mobile.android.spedionapp.service.communication.attachment.stream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamCopyer {

	public static void copy(InputStream streamIn, OutputStream streamOut, long size, IStreamCopyProgressListener progressListener) throws IOException{
		try {
			byte[] buf = new byte[8192];
			int len = 0;
			long sum = 0;
			int level = 0;
			while ((len = streamIn.read(buf)) != -1) {
				sum += len;
				// Percentage of the expected size. For example, 4096 bytes read of a size of 8192
				// gives 50. The value depends on the size the caller passes, not on the stream's
				// real length.
				level = (int) (((double) sum / (double) size) * 100);

				if(progressListener != null){
					// Progress is reported before the block is written, so a listener may see a
					// level whose bytes have not yet been written.
					progressListener.onProcressChange(level, sum, size);
				}

				streamOut.write(buf, 0, len);
			}
		} finally {
			if (streamIn != null) {
				try {
					streamIn.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (streamOut != null) {
				try {
					streamOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
