package id.telkom.htegal;
// SKELETON (lead): compile-only placeholder; the issue-3 helper replaces this file whole.
import com.actionbarsherlock.app.SherlockActivity;
public class SearchActivity extends SherlockActivity {
}
