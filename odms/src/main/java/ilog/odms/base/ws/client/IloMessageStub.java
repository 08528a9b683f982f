package ilog.odms.base.ws.client;

import ilog.odms.utils.io.IloIO;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.activation.DataHandler;

import org.apache.axiom.attachments.ByteArrayDataSource;
import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.OMNamespace;
import org.apache.axiom.om.OMText;
import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.client.Stub;
import org.apache.axis2.context.ConfigurationContext;

/**
 * Base of the web-service stubs: writes a request bean as the body element of a SOAP message,
 * sends it and reads the answer element back into a response bean.
 * <p>
 * A bean is written as an element named after its class, with the first letter in lower case,
 * holding one child element for each of its fields that is set: a text for a string or number, an
 * MTOM attachment for a {@link DataHandler}, an element of the same kind for a nested bean, and one
 * element for each item of an array. A fault whose detail element is named <code>XFault</code>
 * is thrown as the class <code>XFaultMessage</code> of the stub's package.
 */
public abstract class IloMessageStub extends Stub {

	private final OMNamespace _namespace;

	/**
	 * @param configurationContext the Axis2 configuration, or null for the default one
	 * @param serviceURL the URL of the service
	 * @param namespace the namespace of the messages
	 */
	protected IloMessageStub(ConfigurationContext configurationContext, String serviceURL, String namespace)
			throws AxisFault {
		// The client is built with no service description, so each call is sent to the endpoint
		// URL set on the next line.
		_serviceClient = new ServiceClient(configurationContext, null);
		_serviceClient.getOptions().setTo(new EndpointReference(serviceURL));
		// Every element written by this stub gets this namespace with the prefix "ns".
		_namespace = OMAbstractFactory.getOMFactory().createOMNamespace(namespace, "ns");
	}

	/**
	 * Sends a request and reads the whole answer, attachments included, before the transport is
	 * released.
	 * 
	 * @param request the request bean
	 * @param responseClass the class of the response bean, or null when the answer is not read
	 * @return the response bean, or null
	 * @throws RemoteException the fault message the server sent, or another failure
	 */
	protected <T> T invoke(Object request, Class<T> responseClass) throws RemoteException {
		OMFactory factory = OMAbstractFactory.getOMFactory();
		try {
			// The body element is named after the request class, e.g. a class SolveRequest is
			// written as solveRequest.
			OMElement answer = _serviceClient.sendReceive(write(factory, elementName(request.getClass()), request));
			// The answer is read here, before the finally block releases the transport; read
			// copies attachments for the same reason.
			return responseClass == null ? null : read(answer, responseClass);
		} catch (AxisFault fault) {
			throw faultMessage(fault);
		} finally {
			// Runs on success and on failure, so the answer's streams may not be readable after
			// this point.
			_serviceClient.cleanupTransport();
		}
	}

	private AxisFault faultMessage(AxisFault fault) {
		OMElement detail = fault.getDetail();
		if (detail == null) {
			return fault;
		}
		try {
			// A detail named XFault in package p loads p.XFaultMessage. That class needs a public
			// String constructor and must extend AxisFault.
			Class<?> messageClass = Class.forName(getClass().getPackage().getName() + "." + detail.getLocalName() + "Message");
			return (AxisFault) messageClass.getConstructor(String.class).newInstance(fault.getMessage());
		} catch (ReflectiveOperationException e) {
			return fault;
		}
	}

	private static String elementName(Class<?> beanClass) {
		String name = beanClass.getSimpleName();
		// Lower-cases only the first letter, e.g. GetStatus gives getStatus.
		return Character.toLowerCase(name.charAt(0)) + name.substring(1);
	}

	private static List<Field> fields(Class<?> beanClass) {
		List<Field> fields = new ArrayList<Field>();
		// Only fields declared by the bean class itself are written and read; inherited fields are
		// ignored.
		for (Field field : beanClass.getDeclaredFields()) {
			if (!Modifier.isStatic(field.getModifiers())) {
				// Lets private bean fields be read and set.
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	private OMElement write(OMFactory factory, String name, Object bean) throws AxisFault {
		OMElement element = factory.createOMElement(name, _namespace);
		try {
			for (Field field : fields(bean.getClass())) {
				Object value = field.get(bean);
				// An array is written as one sibling element per item, all named after the field,
				// with no wrapper. An empty array writes nothing and reads back as an empty array.
				if (value != null && value.getClass().isArray()) {
					for (int i = 0; i < Array.getLength(value); i++) {
						writeValue(factory, element, field.getName(), Array.get(value, i));
					}
				} else if (value != null) {
					writeValue(factory, element, field.getName(), value);
				}
			}
		} catch (IllegalAccessException e) {
			throw AxisFault.makeFault(e);
		}
		return element;
	}

	private void writeValue(OMFactory factory, OMElement parent, String name, Object value) throws AxisFault {
		if (value instanceof DataHandler) {
			// The true flag marks the text as binary so that it can travel as an MTOM attachment.
			factory.createOMElement(name, _namespace, parent).addChild(factory.createOMText(value, true));
		} else if (value instanceof String || value instanceof Number || value instanceof Boolean) {
			factory.createOMElement(name, _namespace, parent).setText(value.toString());
		} else {
			// Any other value is treated as a nested bean and written recursively.
			parent.addChild(write(factory, name, value));
		}
	}

	private static <T> T read(OMElement element, Class<T> beanClass) throws AxisFault {
		try {
			// Response beans and nested beans need a no-argument constructor.
			T bean = beanClass.getDeclaredConstructor().newInstance();
			for (Field field : fields(beanClass)) {
				List<Object> values = new ArrayList<Object>();
				Class<?> type = field.getType().isArray() ? field.getType().getComponentType() : field.getType();
				// All children are scanned for each field, so child order does not matter and
				// unknown children are ignored.
				for (Iterator<?> it = element.getChildElements(); it.hasNext();) {
					OMElement child = (OMElement) it.next();
					if (child.getLocalName().equals(field.getName())) {
						values.add(readValue(child, type));
					}
				}
				if (field.getType().isArray()) {
					Object array = Array.newInstance(type, values.size());
					for (int i = 0; i < values.size(); i++) {
						Array.set(array, i, values.get(i));
					}
					// An array field is always set, and is empty when no child matches.
					field.set(bean, array);
				} else if (!values.isEmpty()) {
					// A scalar field keeps its default when no child matches; when several match,
					// the first one is used.
					field.set(bean, values.get(0));
				}
			}
			return bean;
		} catch (ReflectiveOperationException e) {
			throw AxisFault.makeFault(e);
		}
	}

	private static Object readValue(OMElement element, Class<?> type) throws ReflectiveOperationException, AxisFault {
		if (type == String.class) {
			// Strings are taken untrimmed, while numbers and booleans are trimmed before parsing.
			return element.getText();
		} else if (type == long.class) {
			return Long.valueOf(element.getText().trim());
		} else if (type == int.class) {
			return Integer.valueOf(element.getText().trim());
		} else if (type == boolean.class) {
			return Boolean.valueOf(element.getText().trim());
		} else if (type == DataHandler.class) {
			// The element's first child must be the text node that carries the attachment.
			return copy((DataHandler) ((OMText) element.getFirstOMChild()).getDataHandler());
		}
		// Only the primitive types above are parsed from text; every other type is read as a
		// nested bean.
		return read(element, type);
	}

	/** Copies an attachment into memory, so that it stays readable once the transport is released. */
	private static DataHandler copy(DataHandler attachment) throws AxisFault {
		try {
			InputStream input = attachment.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			IloIO.instance().copy(input, bytes);
			input.close();
			return new DataHandler(new ByteArrayDataSource(bytes.toByteArray(), attachment.getContentType()));
		} catch (IOException e) {
			throw AxisFault.makeFault(e);
		}
	}
}
