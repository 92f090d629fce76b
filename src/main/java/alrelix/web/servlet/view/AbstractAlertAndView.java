/*
 * Spring view base class that holds an optional alert message, set through the constructor or the
 * setter, for subclasses to read when they render.
 */
package alrelix.web.servlet.view;

import org.springframework.web.servlet.view.AbstractView;

public abstract class AbstractAlertAndView extends AbstractView{
	
	private String alertMessage;
	
	
	protected AbstractAlertAndView() {
	}

	protected AbstractAlertAndView(String alertMessage){
		setAlertMessage(alertMessage);
	}
	
	public String getAlertMessage() {
		return alertMessage;
	}

	public void setAlertMessage(String alertMessage){
		this.alertMessage = alertMessage;
	}
}
