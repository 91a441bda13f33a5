package udk.android.reader.pdf;

import java.util.ArrayList;
import java.util.List;

import udk.android.reader.pdf.annotation.Annotation;
import udk.android.reader.pdf.annotation.InstantAnnotation;
import udk.android.reader.pdf.annotation.LinkAnnotation;
import udk.android.reader.pdf.annotation.MediaAnnotation;
import udk.android.reader.pdf.annotation.WidgetAnnotation;
import udk.android.util.AssignChecker;
import udk.android.util.BitUtil;

/**
 * 특정 페이지의 Annotation 목록.
 * Lookup Flag는 Binary 연산자로 중첩하여 지정 가능하다.
 */
public class PageAnnotations {
	
	/** Widget Annotations Lookup Flag */
	public static final int LOOKUP_FLAG_INCLUDE_WIDGET_ANNOATIONS = Integer.valueOf("0001", 2);	

	/** Media Annotations Lookup Flag */
	public static final int LOOKUP_FLAG_INCLUDE_MEDIA_ANNOTATIONS = Integer.valueOf("0010", 2);
	
	/** Link Annotations Lookup Flag */
	public static final int LOOKUP_FLAG_INCLUDE_LINK_ANNOTATIONS = Integer.valueOf("0100", 2);
	
	/** Markup Annotations Lookup Flag */
	public static final int LOOKUP_FLAG_INCLUDE_MARKUP_ANNOTATIONS = Integer.valueOf("1000", 2);
	
	/** All Annotations Lookup Flag */
	public static final int LOOKUP_FLAG_INCLUDE_ALL_ANNOTATIONS = LOOKUP_FLAG_INCLUDE_WIDGET_ANNOATIONS |
			LOOKUP_FLAG_INCLUDE_MEDIA_ANNOTATIONS |
			LOOKUP_FLAG_INCLUDE_LINK_ANNOTATIONS |
			LOOKUP_FLAG_INCLUDE_MARKUP_ANNOTATIONS;
	
	/** 모든 Annotation 목록  */
	private List<Annotation> allAnnotations;
	
	/** Lookup Flags */
	private int lookupFlags;
	
	/** Widget Annotation 목록 */
	private List<WidgetAnnotation> widgetAnnotations;
	
	/** Media Annotation 목록 */
	private List<MediaAnnotation> mediaAnnotations;
	
	/** Link Annotation 목록 */
	private List<LinkAnnotation> linkAnnotations;
	
	/** Instant Annotation 목록 */
	private List<InstantAnnotation> instantAnnotations;
	
	/** Markup Annotation 목록 */
	private List<Annotation> markupAnnotations;

	/**
	 * Page Annotations를 초기화 한다.
	 * @param lookupFlags Lookup Flags
	 */
	public PageAnnotations(int lookupFlags) {
		// The flags decide which categories addIfValid keeps. For example, WIDGET|LINK (binary
		// 0101 = 5) keeps only widgets and links.
		this.lookupFlags = lookupFlags;
		
		// allAnnotations always exists. Each per-type list stays null until its first add, so
		// those getters can return null.
		this.allAnnotations = new ArrayList<Annotation>();
	}
	
	/**
	 * 유효하다면 목록에 추가한다.
	 * @param annotation 추가할 Annotation
	 */
	public synchronized void addIfValid(Annotation annotation) {
		// Check order matters: an annotation matching several types goes only to the first
		// matching branch.
		if (annotation instanceof WidgetAnnotation) {
			if (isWidgetAnnotationsLookup()) {
				if (this.widgetAnnotations == null) {
					this.widgetAnnotations = new ArrayList<WidgetAnnotation>();
				}
				
				this.widgetAnnotations.add((WidgetAnnotation)annotation);
				this.allAnnotations.add(annotation);
			}
		} else if (annotation instanceof MediaAnnotation) {
			if (isMediaAnnotationsLookup()) {
				if (this.mediaAnnotations == null) {
					this.mediaAnnotations = new ArrayList<MediaAnnotation>();
				}
				
				this.mediaAnnotations.add((MediaAnnotation)annotation);
				this.allAnnotations.add(annotation);
			}
		} else if (annotation instanceof LinkAnnotation) {
			if (isLinkAnnotationsLookup()) {
				if (this.linkAnnotations == null) {
					this.linkAnnotations = new ArrayList<LinkAnnotation>();
				}
				
				this.linkAnnotations.add((LinkAnnotation)annotation);
				this.allAnnotations.add(annotation);
			}
		} else if (annotation instanceof InstantAnnotation) {
			// Instant annotations are kept whatever the lookup flags are.
			if (this.instantAnnotations == null) {
				this.instantAnnotations = new ArrayList<InstantAnnotation>();
			}
			
			this.instantAnnotations.add((InstantAnnotation)annotation);
			this.allAnnotations.add(annotation);
		} else if (isMarkupAnnotationsLookup()) {
			if (markupAnnotations == null) {
				markupAnnotations = new ArrayList<Annotation>();
			}
			
			markupAnnotations.add(annotation);
			this.allAnnotations.add(annotation);
		}
	}

	/**
	 * 모든 Annotation 목록을 반환한다.
	 * @return 모든 Annotation 목록
	 */
	public List<Annotation> getAllAnnotations() {
		// The live list is returned, so later adds and removes show through it.
		return allAnnotations;
	}

	/**
	 * Instant Annotation 목록을 반환한다.
	 * @return Instant Annotation 목록
	 */
	public List<InstantAnnotation> getInstantAnnotations() {
		return instantAnnotations;
	}
	
	/**
	 * Link Annotation 목록을 반환한다.
	 * @return Link Annotation 목록
	 */
	public List<LinkAnnotation> getLinkAnnotations() {
		return linkAnnotations;
	}

	/**
	 * Markup Annotation 목록을 반환한다.
	 * @return Markup Annotation 목록
	 */
	public List<Annotation> getMarkupAnnotations() {
		return markupAnnotations;
	}

	/**
	 * Media Annotation 목록을 반환한다.
	 * @return Media Annotation 목록
	 */
	public List<MediaAnnotation> getMediaAnnotations() {
		return mediaAnnotations;
	}

	/**
	 * Widget Annotation 목록을 반환한다.
	 * @return Widget Annotation 목록
	 */
	public List<WidgetAnnotation> getWidgetAnnotations() {
		return widgetAnnotations;
	}
	
	/**
	 * Anotations이 존재하는지 여부를 반환한다.
	 * @return 존재 여부.
	 */
	public boolean hasAnnotations() {
		return AssignChecker.isAssigned(allAnnotations);
	}
	
	/**
	 * Instant Annotations가 존재하는지 여부를 반환한다.
	 * @return 존재 여부.
	 */
	public boolean hasInstantAnnotations() {
		return AssignChecker.isAssigned(instantAnnotations);
	}
	
	/**
	 * Link Annotations이 존재하는지 여부를 반환한다.
	 * @return 존재 여부.
	 */
	public boolean hasLinkAnnotations() {
		return AssignChecker.isAssigned(linkAnnotations);
	}
	
	/**
	 * Markup Annotations이 존재하는지 여부를 반환한다.
	 * @return 존재 여부.
	 */
	public boolean hasMarkupAnnotations() {
		return AssignChecker.isAssigned(markupAnnotations);
	}
	
	/**
	 * Media Annotations이 존재하는지 여부를 반환한다.
	 * @return 존재 여부.
	 */
	public boolean hasMediaAnnotations() {
		return AssignChecker.isAssigned(mediaAnnotations);
	}
	
	/**
	 * Widget Annotations이 존재하는지 여부를 반환한다.
	 * @return 존재 여부.
	 */
	public boolean hasWidgetAnnotations() {
		return AssignChecker.isAssigned(widgetAnnotations);
	}
	
	/**
	 * 모두를 Lookup 했는지 여부를 반환한다.
	 * @return 모두를 Lookup 했는지 여부
	 */
	public boolean isCompleteLookup() {
		// True only when all four flags are set, e.g. LOOKUP_FLAG_INCLUDE_ALL_ANNOTATIONS (1111 =
		// 15). Instant annotations play no part.
		if (isWidgetAnnotationsLookup() && isMediaAnnotationsLookup() && isLinkAnnotationsLookup() && isMarkupAnnotationsLookup()) {
			return true;
		}
		
		return false;
	}

	/**
	 * Link Annotation 목록을 Lookup 했는지 여부를 반환한다.
	 * @return Link Annotation 목록을 Lookup 했는지 여부
	 */
	public boolean isLinkAnnotationsLookup() {
		return BitUtil.isSetted(this.lookupFlags, LOOKUP_FLAG_INCLUDE_LINK_ANNOTATIONS);
	}
	
	/**
	 * Markup Annotation 목록을 Lookup 했는지 여부를 반환한다.
	 * @return Markup Annotation 목록을 Lookup 했는지 여부
	 */
	public boolean isMarkupAnnotationsLookup() {
		return BitUtil.isSetted(this.lookupFlags, LOOKUP_FLAG_INCLUDE_MARKUP_ANNOTATIONS);
	}

	/**
	 * Media Annotation 목록을 Lookup 했는지 여부를 반환한다.
	 * @return Media Annotation 목록을 Lookup 했는지 여부
	 */
	public boolean isMediaAnnotationsLookup() {
		return BitUtil.isSetted(this.lookupFlags, LOOKUP_FLAG_INCLUDE_MEDIA_ANNOTATIONS);
	}
	
	/**
	 * Widget Annotation 목록을 Lookup 했는지 여부를 반환한다.
	 * @return Widget Annotation 목록을 Lookup 했는지 여부
	 */
	public boolean isWidgetAnnotationsLookup() {
		return BitUtil.isSetted(this.lookupFlags, LOOKUP_FLAG_INCLUDE_WIDGET_ANNOATIONS);
	}
	
	/**
	 * Annotation를 삭제한다.
	 * @param annotation Annotation
	 */
	public synchronized void remove(Annotation annotation) {
		// The list holding the annotation is not tracked, so it is removed from every list that
		// exists.
		this.allAnnotations.remove(annotation);
		
		if (this.widgetAnnotations != null) this.widgetAnnotations.remove(annotation);
		if (this.mediaAnnotations != null) this.mediaAnnotations.remove(annotation);
		if (this.linkAnnotations != null) this.linkAnnotations.remove(annotation);
		if (this.instantAnnotations != null) this.instantAnnotations.remove(annotation);
		if (this.markupAnnotations != null) this.markupAnnotations.remove(annotation);
	}
}
