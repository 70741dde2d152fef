package com.cydenix.lib.api.v0_1;

import android.content.Context;
import android.json.JSONDataObject;
import android.telephony.PhoneNumber;

import com.elmetia.lib.http_request.AppHttpRequest;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;

/**
 * V01 request to pull in Caller ID information (phone info) with comments.
 */
public final class CommentRequestV01 extends CallerIdRequestV01
{

	// Values
	protected LinkedList<CommentModelV01> commentModels = new LinkedList<CommentModelV01>();

	//
	// CONSTRUCTORS //
	//

	CommentRequestV01(PhoneNumber phone_number, AppHttpRequest request)
	{
		super(phone_number, request);
	}
	
	//
	// METHODS //
	//

	public final List<CommentModelV01> getCommentModels()
	{
		// Returns the live list, not a copy. It is cleared and refilled on each successful exec.
		return this.commentModels;
	}

	@Override
	public void requestExec(Context context) throws Exception
	{
		// Get the data.
		final JSONDataObject result   = request.executeHttpRequest();
		// A missing comments array is an error. An empty array is accepted and yields no comments.
		final JSONArray      comments = result.getJSONObjectArray("comments");
		if (comments == null)
			throw new RuntimeException("Null Comments returned from server for: "
					+ phone_number);

		// Get the Caller ID from the data as well.
		this.callerIdModel = new CallerIdModelV01(phone_number);
		// Caller ID comes from the same response, so getCallerIdModel is filled as well.
		this.callerIdModel.parse(context, result);

		// Loop the results
		commentModels.clear(); // Just to be safe.
		// Comments are added in the order the server returned them.
		for (int iter = 0, max = comments.length(); iter < max; ++iter)
		{
			final JSONDataObject item = new JSONDataObject(comments.getJSONObject(iter));
			CommentModelV01 comment = new CommentModelV01();
			comment.parse(context, item);
			commentModels.add(comment);
		}
	}

	@Override
	public String requestTitle()
	{
		return ("Downloading Comments ...");
	}

	@Override
	public boolean requestNeedsUpdate()
	{
		return true;
	}
}
