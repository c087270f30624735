package id.telkom.htegal;
// SKELETON (lead): compile-only placeholder; the issue-4 helper replaces this file whole.
import com.actionbarsherlock.app.SherlockActivity;
public class ZoomImagePoiActivity extends SherlockActivity {
}
