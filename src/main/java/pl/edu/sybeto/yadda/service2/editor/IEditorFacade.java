package pl.edu.sybeto.yadda.service2.editor;

import java.util.List;

import pl.edu.sybeto.yadda.service2.exception.ServiceException;

/**
 * Client-side view of the editor: failures are thrown.
 *
 * @param <T> type of the parts' data
 */
public interface IEditorFacade<T> {

    /**
     * The mode type is IEditor's, not IStorage's, although both have TRANSACTIONAL.
     */
    BatchResult batch(List<EditorOperation> operations, IEditor.EXECUTION_MODE mode) throws ServiceException;
}
