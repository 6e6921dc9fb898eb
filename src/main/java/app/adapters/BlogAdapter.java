/*
 * Fills a list with blog entries: the constructor reads display options from the "blog" section of
 * BoxLogicSettings.addonConfigJson, and getView applies them to each row. A row shows the title,
 * the author, a date shortened by truncate, a plain-text description flattened from the body HTML
 * by stripHtml, and an image when the blog has one. Each inflated row keeps its BlogHolder in the
 * view tag so it can be reused. setBlogs only swaps the list reference, so the caller must call
 * notifyDataSetChanged afterwards to redraw.
 */
package app.adapters;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ks.kshopy.R;
import com.qualaro.model.Blog;
import com.qualaro.model.BoxLogicSettings;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.widget.other.FontTextView;
import com.qualaro.widget.other.ResizableImageView;

import java.util.List;

import org.json.JSONObject;

import sb.ImageLoader;

public class BlogAdapter extends BaseAdapter {
    private Context context;
    private List<Blog> blogs;
    /**
     * Defaults when the config has no "blog" section: author and date shown, title left as
     * written, three description lines.
     */
    Boolean showAuthor = true, showTimestamp = true, capsTitle = false;
    int lines = 3;

    /**
     * Initialize with context and blogs.
     *
     * @param context the context
     * @param items   list of blogs
     */
    public BlogAdapter(Context context, List<Blog> items) {
        this.context = context;
        blogs = items;
        try {
            if (BoxLogicSettings.addonConfigJson.has("blog")) {
                JSONObject jObjBlog = BoxLogicSettings.addonConfigJson.getJSONObject("blog");
                // getBoolean and getInt throw on a missing or mistyped key. The catch reports it,
                // so fields read before that key keep their config values and the rest keep their
                // defaults.
                showAuthor = jObjBlog.getBoolean("show_author");
                showTimestamp = jObjBlog.getBoolean("show_timestamp");
                capsTitle = jObjBlog.getBoolean("title_auto_caps");
                lines = jObjBlog.getInt("lines");
            }
        } catch (Exception ex) {
            MyApplicationKt.reportException(ex, false);
            ex.printStackTrace();
        }
    }

    /**
     * Returns at most length characters. For example, "abcdefghijkl" with 10 gives "abcdefghij";
     * null, empty or shorter strings come back as given.
     */
    public String truncate(String value, int length) {
        if (!TextUtils.isEmpty(value)) {
            if (value.length() >= length) {
                return value.substring(0, length);
            }
        }
        return value;
    }

    /**
     * Renders the HTML to plain text, then turns newlines, non-breaking spaces (char 160) and
     * U+FFFC, the placeholder fromHtml leaves for images, into spaces before trimming.
     */
    public CharSequence stripHtml(String html) {
        return Html.fromHtml(html).toString().replace('\n', ' ').replace((char)160, ' ').replace('\ufffc', ' ').trim();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final BlogHolder mViewHolder;
        // Child views are looked up only when a row is inflated; a recycled row brings its holder
        // back through the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.template_blog_item, null);
            mViewHolder = new BlogHolder();
            mViewHolder.titleText = convertView.findViewById(R.id.blog_list_text);
            mViewHolder.authorText = convertView.findViewById(R.id.author_text);
            mViewHolder.createdAtText = convertView.findViewById(R.id.created_at_text);
            mViewHolder.descriptionText = convertView.findViewById(R.id.description_text);
            mViewHolder.blogImage = convertView.findViewById(R.id.blog_image);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (BlogHolder) convertView.getTag();
        }
        mViewHolder.titleText.setText(blogs.get(position).getTitle());
        // Upper-casing uses toUpperCase with the default locale and replaces the text set just
        // above.
        if (capsTitle) {
            mViewHolder.titleText.setText(mViewHolder.titleText.getText().toString().toUpperCase());
        }

        String bodyHtml = blogs.get(position).getBody_html();
        // The body is parsed once by fromHtml, any img tags left in that text are cut by the
        // regex, and stripHtml then parses the result again and flattens it to one line.
        String noHtml = stripHtml(Html.fromHtml(bodyHtml).toString().replaceAll("(<(/)img>)|(<img.+?>)", "")).toString();

        mViewHolder.descriptionText.setText(noHtml);

        // Visibility is set both ways because a recycled row may have been hidden for an earlier
        // blog. The test is on the raw HTML, not on the stripped text.
        if (bodyHtml.isEmpty()) {
            mViewHolder.descriptionText.setVisibility(View.GONE);
        }
        else{
            mViewHolder.descriptionText.setVisibility(View.VISIBLE);
        }
        // The description height is fixed at the configured line count, even when the text is
        // shorter.
        mViewHolder.descriptionText.setLines(lines);


        String createdAt = blogs.get(position).getCreated_at();
        mViewHolder.createdAtText.setText(truncate(createdAt, 10));
        mViewHolder.authorText.setText(blogs.get(position).getAuthor());
        mViewHolder.authorText.setVisibility(showAuthor ? View.VISIBLE : View.GONE);
        mViewHolder.createdAtText.setVisibility(showTimestamp ? View.VISIBLE : View.GONE);

        try {
            // Visibility is reset on each bind so a recycled row doesn't keep the previous blog's
            // image; only a null source hides it.
            if (blogs.get(position).getImageSrc() == null) {
                mViewHolder.blogImage.setVisibility(View.GONE);
            } else {
                mViewHolder.blogImage.setVisibility(View.VISIBLE);
                ImageLoader.with(context).load(blogs.get(position).getImageSrc()).into(mViewHolder.blogImage);
            }
        } catch (Exception ex) {
            MyApplicationKt.reportException(ex, false);
            ex.printStackTrace();
        }

        return convertView;
    }

    /**
     * Sets blogs.
     *
     * @param tempBlogs the temp blogs
     */
    public void setBlogs(List<Blog> tempBlogs) {
        this.blogs = tempBlogs;
    }

    @Override
    public int getCount() {
        return blogs.size();
    }

    @Override
    public Object getItem(int position) {
        return blogs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever setBlogs reorders the list.
        return position;
    }

    class BlogHolder {
        /**
         * The Title text.
         */
        FontTextView titleText;
        FontTextView authorText;
        FontTextView createdAtText;
        FontTextView descriptionText;
        ResizableImageView blogImage;
    }

}
