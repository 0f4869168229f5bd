package com.selmeza.ars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.selmeza.ars.math.GeoUtil;
import com.selmeza.ars.ui.Alert;
import com.selmeza.ars.util.CryptUtil;
import com.selmeza.ars.util.FileUtils;
import com.teltanor.bgmap.R;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {

	@Test
	public void alertsShowToastsAndAskYesOrNo() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		Alert.err(activity, R.string.validation_invalid_fmt);
		TextView text = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastMsgText);
		assertEquals("Invalid format", text.getText().toString());

		final AtomicBoolean yes = new AtomicBoolean();
		Alert.yesNoDialog(activity, "Delete?", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				yes.set(true);
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Yes", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(yes.get());
	}

	@Test
	public void cryptUtilDecodesWhatItEncodesAndChecksTheSum() {
		assertEquals("59227", CryptUtil.encode("173"));
		assertEquals("220032002069309", CryptUtil.decode(CryptUtil.encode("220032002069309")));
		try {
			CryptUtil.decode("59228");
			throw new AssertionError("checksum not checked");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void fileUtilsReadsBackWhatItWroteWithoutLineBreaks() throws Exception {
		File file = File.createTempFile("feed", ".xml");
		FileUtils.writeFile(file, "<feed>\n<entry/>\n</feed>");
		assertEquals("<feed><entry/></feed>", FileUtils.readFile(file));
		file.delete();
	}

	@Test
	public void polygonTestFollowsSlopedEdges() {
		GeoPoint[] triangle = {new GeoPoint(0, 0), new GeoPoint(0, 1000), new GeoPoint(1000, 0)};
		assertTrue(GeoUtil.isPointInsidePolygon(new GeoPoint(400, 400), triangle));
		assertFalse(GeoUtil.isPointInsidePolygon(new GeoPoint(400, 700), triangle));
	}
}
