/*
 * Writes the final edited image to the output file as the last step of the operation chain,
 * pulling rendered pixels from the previous operation through requestSourceAnswer and compressing
 * them. When the output format equals 2 the whole result rect is written as PNG. Otherwise images
 * under 32 pixels on a side go straight to JPEG, and larger ones are compressed in one pass or fed
 * row by row into an RsBitmapEncoder when resizing is on or memory requires it. After a successful
 * row or single-pass JPEG export, the export metadata is saved into the file with a normal
 * orientation. doUpload separately posts a file as a multipart form.
 */
package ly.img.android.pesdk.backend.operator.export;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.support.annotation.Keep;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;

import ly.img.android.PesdkApi;
import ly.img.android.pesdk.backend.encoder.renderscript.RsBitmapEncoder;
import ly.img.android.pesdk.backend.exif.ExifReader;
import ly.img.android.pesdk.backend.exif.metadata.ImageMetadata;
import ly.img.android.pesdk.backend.model.rect.OperationResult;
import ly.img.android.pesdk.backend.model.rect.OperationRequest;
import ly.img.android.pesdk.backend.model.rect.RectPool;
import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.EditorSaveSettings;
import ly.img.android.pesdk.ui.utils.MemoryInfo;

/**
 * Its result rect matches the previous operation's and isReady always returns true, so
 * runAndDelegate never skips past it to an earlier operation.
 */
@Keep
public class ImageSaveOperation extends Operation<EditorSaveSettings> {

    @Keep
    public ImageSaveOperation() {
        super(EditorSaveSettings.class);
    }

    @Override
    public boolean isReady(EditorSaveSettings stateModel) {
        return true;
    }

    @Override
    public Rect getResultRect(OperationList operationList, float maxScale) {
        // Export neither crops nor transforms, so the output area is the upstream area at the same
        // scale.
        return getPreviousResultRect(operationList, maxScale);
    }

    @Override
    public synchronized OperationResult doOperation(OperationList operationList, EditorSaveSettings editorSaveSettings, OperationRequest request) {

        OperationResult output = request.getOutput();
        OperationRequest renderRequest = request.getRenderRequest();

        /* Calculate the latest result rectangle. So we now where we can source the result. */
        Rect resultRect;

        File file = new File(editorSaveSettings.getOutputPath());

        // The request level is set to 1 and the previous rect is read at scale 1F, so every branch
        // below renders the full-size output area.
        renderRequest.setLevel(1);
        resultRect = getPreviousResultRect(operationList, 1F);

        // Format value 2 takes the PNG branch; any other value takes one of the JPEG branches.
        if (editorSaveSettings.getOutputFormat() == 2) {
            OutputStream outputStream = null;
            try {
                outputStream = new BufferedOutputStream(new FileOutputStream(file));
                setLevelProgress(operationList, 0, 2, 0);
                renderRequest.setRect(resultRect);
                // The whole rect is rendered as one bitmap; Bitmap.compress ignores the quality
                // value for the lossless PNG format.
                requestSourceAnswer(operationList, renderRequest)
                        .getBitmap()
                        .compress(
                                Bitmap.CompressFormat.PNG,
                                100,
                                outputStream
                        );
                // Progress for this branch is step 0 before rendering and step 1 after writing,
                // out of 2, on level 0.
                setLevelProgress(operationList, 0, 2, 1);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // Below 32 pixels on either side the memory estimate and row encoder are skipped and
            // one JPEG is compressed at the configured quality.
            if (resultRect.height() < 32 || resultRect.width() < 32) {
                OutputStream outputStream = null;
                try {

                    outputStream = new BufferedOutputStream(new FileOutputStream(file));
                    setLevelProgress(operationList, 0, 2, 0);
                    renderRequest.setRect(resultRect);
                    requestSourceAnswer(operationList, renderRequest)
                            .getBitmap()
                            .compress(
                                    Bitmap.CompressFormat.JPEG,
                                    editorSaveSettings.getJpegQuality(),
                                    outputStream
                            );
                    setLevelProgress(operationList, 0, 2, 1);

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return null;
            }
            /* Calculate the available Memory. */
            long availableMemory = MemoryInfo.getAvailableMemory();

            // Only a sixth of the reported free memory is budgeted for this export.
            availableMemory /= 6;

            /* Number of rows needed to render the image within the available memory. */
            BigDecimal pixelCountBigDecimal = new BigDecimal(resultRect.width()).multiply(new BigDecimal(resultRect.height()));
            // Bytes needed are pixels times the largest memory factor in the chain times 4 bytes
            // per pixel. For 4000 x 3000 pixels and a factor of 3 that is 144,000,000 bytes; with
            // 600,000,000 bytes free the budget is 100,000,000, giving 1.44, which becomes 2 rows
            // below.
            BigDecimal valueBigDecimal = pixelCountBigDecimal.multiply(getNecessaryMemory(operationList)).multiply(new BigDecimal(4));
            BigDecimal neededSplitBigDecimal = valueBigDecimal.divide(new BigDecimal(availableMemory), MEMORY_MATH_CONTEXT).max(BigDecimal.ONE);
            // Rounded up, so 2.1 becomes 3 rows; max(ONE) keeps at least one.
            int rowCount = neededSplitBigDecimal.setScale(0, RoundingMode.CEILING).intValue();

            OutputStream outputStream = null;
            try {
                /* Row size, aligned to multiples of 8. */
                int rowHeight = (resultRect.height() / rowCount);
                // Width is cut down to a multiple of 8, so a 4005-pixel width gives 4000.
                int rowWidth = (resultRect.width() / 8) * 8;
                // Row height is rounded up to a multiple of 8: 3000 split into 2 rows gives 1500,
                // which becomes 1504.
                rowHeight = (rowHeight + 7) / 8 * 8;

                /* Create The output stream */
                outputStream = new BufferedOutputStream(new FileOutputStream(file));

                /* Either write the output in a tiled mode or write the image in a single progress. */
                if (editorSaveSettings.isChangeSize() || rowCount > 1) {
                    /* Create a tiled encoder. */
                    RsBitmapEncoder encoder = new RsBitmapEncoder(
                            rowWidth,
                            resultRect.height(),
                            rowHeight,
                            editorSaveSettings.getJpegQuality(),
                            outputStream
                    );

                    // jobs counts rows already passed to the encoder and is the progress step for
                    // the next row.
                    int jobs = 0;

                    // Rows are rendered top to bottom, each rowWidth wide from resultRect.left;
                    // the encoder was built with the full height and the row height so it can take
                    // them in this order.
                    for (int i = resultRect.top; i < resultRect.bottom; i += rowHeight, jobs++) {
                        setLevelProgress(operationList, 0, rowCount, jobs);
                        /* Render into this encoder. */
                        renderRequest.setRect(RectPool.obtain(
                                resultRect.left,
                                i,
                                resultRect.left + rowWidth,
                                i + rowHeight
                        ));

                        /* Free Memory */
                        System.gc();

                        /* BadHack to be sure the render succeeded. */
                        OperationResult result = requestSourceAnswer(operationList, renderRequest);
                        // A null result or a result without a bitmap is retried up to five times,
                        // one second apart.
                        int retriesLeft = 5;
                        while ((result == null || result.getBitmap() == null) && retriesLeft > 0) {
                            System.gc();
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                // The interrupt flag is restored before returning null, leaving a
                                // partly written file behind; finally still closes the stream.
                                Thread.currentThread().interrupt();
                                return null;
                            }
                            result = requestSourceAnswer(operationList, renderRequest);
                            retriesLeft--;
                        }
                        System.gc();
                        // After the fifth failed retry the export is abandoned and returns null.
                        if (result == null || result.getBitmap() == null) {
                            return null;
                        }
                        // Each row's bitmap is recycled right after encoding, so only one row
                        // bitmap is held at a time.
                        encoder.encodeBitmap(result.getBitmap());
                        result.recycle();
                        System.gc();
                    }
                    // finish runs after the last row so the encoder completes its output before
                    // the stream is flushed and closed.
                    encoder.finish();
                    setLevelProgress(operationList, 0, 2, 1);
                } else {
                    // Single pass reports step 0 before rendering, 1 after rendering and 2 after
                    // compression, out of 3.
                    setLevelProgress(operationList, 0, 3, 0);
                    renderRequest.setRect(resultRect);
                    OperationResult result = requestSourceAnswer(operationList, renderRequest);
                    setLevelProgress(operationList, 0, 3, 1);
                    result
                            .getBitmap()
                            .compress(
                                    Bitmap.CompressFormat.JPEG,
                                    editorSaveSettings.getJpegQuality(),
                                    outputStream
                            );
                    result.recycle();
                    setLevelProgress(operationList, 0, 3, 2);
                }

                // The stream is closed and set to null before metadata is saved, so the file is
                // complete on disk when saveWithMetadata gets its path and finally does not close
                // it a second time.
                outputStream.flush();
                outputStream.close();
                outputStream = null;
                ImageMetadata exportOptions = editorSaveSettings.getExportOptions();
                // Orientation is set to normal before saveWithMetadata is given the source URI and
                // the output path.
                exportOptions.setAttribute(ExifReader.ExifTag.ORIENTATION, (short) ExifInterface.ORIENTATION_NORMAL);
                exportOptions.saveWithMetadata(operationList.getState(EditorLoadSettings.class).getSourceUri(), file.getAbsolutePath());

                PesdkApi.initialize();
            } catch (IOException e) {
                e.printStackTrace();
                // An IOException anywhere on this path makes the export return null instead of
                // output.
                return null;
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return output;
        }

        return null;
    }

    /**
     * Shared by all instances and incremented once per upload, so the name field becomes image_0,
     * image_1 and so on.
     */
    private static int id = 0;
    /**
     * Multipart headers and parts are separated by CRLF.
     */
    private static final String LINE_FEED = "\r\n";

    /**
     * Posts the file as multipart/form-data with a text field result[name] and the file bytes as
     * result[image] named image.jpg, and returns the HTTP status code. Connection and file errors
     * surface as IOException; once the request is set up, the connection is disconnected in every
     * case.
     */
    public int doUpload(File filepath, String urlString) throws IOException {
        String charset = "UTF-8";
        // Each part begins with two dashes and this boundary, and the body ends with the boundary
        // followed by two dashes.
        String boundary = "===" + "askdkasdwmaxksdjkndijwqndqndqwj" + "===";

        HttpURLConnection httpConn;
        String requestURL = urlString;

        URL url = new URL(requestURL);
        httpConn = (HttpURLConnection) url.openConnection();
        httpConn.setRequestMethod("POST");
        httpConn.setDoInput(true);
        httpConn.setDoOutput(true);
        httpConn.setUseCaches(false); // Post request

        httpConn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

        try {
        OutputStream outputStream = httpConn.getOutputStream();
        PrintWriter writer = new PrintWriter(new OutputStreamWriter(outputStream, charset));


        // Send normal param.
        writer.append("--" + boundary).append(LINE_FEED);
        writer.append("Content-Disposition: form-data; name=\"result[name]\"")
                .append(LINE_FEED);
        writer.append("Content-Type: text/plain; charset=" + charset).append(LINE_FEED);
        writer.append(LINE_FEED);
        writer.append("image" + "_" + id++);
        writer.append(LINE_FEED);
        writer.flush();

        // Send binary file.
        writer.append("--" + boundary).append(LINE_FEED);
        writer.append("Content-Disposition: form-data; name=\"result[image]\"; filename=\"" + "image.jpg" + "\"").append(LINE_FEED); writer.append("Content-Type: image/jpeg").append(LINE_FEED);
        writer.append("Content-Transfer-Encoding: binary").append(LINE_FEED);
        writer.append(LINE_FEED);
        // The writer buffers on its own, so it must be flushed before raw file bytes go to
        // outputStream, or the headers would land after the data.
        writer.flush();

        // Write file data

        FileInputStream inputStream = new FileInputStream(filepath);
        try {
            byte[] buffer = new byte[4096];
            int bytesRead = -1;
            // File bytes are copied in 4096-byte chunks straight to the underlying stream,
            // bypassing the character writer.
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
        } finally {
            inputStream.close();
        }
        outputStream.flush();
        // A CRLF ends the file part before the closing boundary line.
        writer.append(LINE_FEED);

        writer.flush();
        writer.append("--" + boundary + "--").append(LINE_FEED);
        writer.close();
        outputStream.close();

        // getResponseCode blocks until the server's status line has been read.
        int returnTag = httpConn.getResponseCode();
        return returnTag;
        } finally {
            httpConn.disconnect();
        }
    }

    @Override
    protected BigDecimal getEstimatedMemoryConsumptionFactor(OperationList operationList, EditorSaveSettings editorSaveSettings) {
        // The factor is 1.5 plus the encoder's default scale; getNecessaryMemory compares it with
        // the other operations in the chain.
        return new BigDecimal("1.5").add(RsBitmapEncoder.getDefaultScale());
    }

    @Override
    protected String getIdentifier() {
        // The class name is the identifier, so any two instances of this class compare equal.
        return this.getClass().getName();
    }
}
