package ilog.odms.optimserver.job;

import java.util.Date;

/**
 * A message that the server recorded for a job.
 */
public class IloJobMessage {

	/**
	 * Both fields stay null until their setters are called.
	 */
	private Date _createdAt;
	private String _text;

	public Date getCreatedAt() {
		return _createdAt;
	}

	public void setCreatedAt(Date createdAt) {
		_createdAt = createdAt;
	}

	public String getText() {
		return _text;
	}

	public void setText(String text) {
		_text = text;
	}
}
