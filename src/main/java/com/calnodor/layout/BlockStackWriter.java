/*
 * Walks a document once and hands each paragraph and field mark to a TextWriter, together with the
 * Block of the innermost enclosing container. Start and end visits for paragraph holders, border
 * sides, the two footnote types, comments and shapes push and pop one of a fixed set of Block
 * objects. Field begin, result and end visits maintain a separate stack of open field elements,
 * and that stack decides whether a paragraph's run is appended. install checks the lists first and
 * then drives the whole visit.
 */
package com.calnodor.layout;

import stream.EnumSizes;
import stream.ObjectStack;

// Visitor that keeps a stack of the enclosing block kinds and a stack of open
// fields while passing each text element on to a TextWriter.
//
class BlockStackWriter extends Visitor {
	private ObjectStack attrStack;
	private ObjectStack blockStack;
	private Document2 document;
	private TextWriter writer;
	private Block currentBlock;
	private Block[] blocks;
	private boolean inline;

	static void installDefault(Document2 document) throws Exception {
		install(document, true);
	}
		
	static void install(Document2 document, boolean inSmartMode) throws Exception {
		// Refuses the document when the list set reports an invalid definition (findFirstInvalid
		// returns something other than -1), before any visitor state is built.
		if (document.getLists().findFirstInvalid(-1) != -1) {
			throw new IllegalStateException("The document has a list definition issue. The operation can not be completed.");
		}
				
		BlockStackWriter blockStackWriterTalker = new BlockStackWriter(document, inSmartMode);
		document.accept(blockStackWriterTalker);
	}
	
	private BlockStackWriter(Document2 document, boolean inSmartMode) {
		this.attrStack = new ObjectStack();
		// There is one Block per kind index, and the same object is reused each time that kind is
		// pushed again; pushBlock(i) needs blockCount above i, and indexes 0 through 5 are used.
		this.blocks = new Block[blockCount];
		this.blockStack = new ObjectStack();
		
        this.inline = inSmartMode;
		
		this.document = document;
		this.writer = new TextWriter(this.document);

		for (int i = 0; i < blockCount; i++) {
			blocks[i] = new Block();
		}
		// currentBlock stays blocks[0], the paragraph holder Block, so visitParagraphStart
		// compares against it by identity.
		currentBlock = blocks[0];
	}

	static private int blockCount = EnumSizes.sizeOf(6);
	
    @Override
    public int visitParagraphHolderStart(ParagraphHolder paragraphHolder) {
    	pushBlock(0);
        return 0;
    }

    @Override
    public int visitParagraphHolderEnd(ParagraphHolder paragraphHolder) {
    	popBlock();
        return 0;
    }

    @Override
    public int visitBorderSideStart(BorderSide textbox) {
    	pushBlock(1);
        return 0;
    }

    @Override
    public int visitBorderSideEnd(BorderSide textbox) {
       	popBlock();
        return 0;
    }

    @Override
    public int visitFootnoteStart(Footnote feg) {
        switch (feg.getFootnoteType()){
            case 0:
            	pushBlock(2);
                break;
            case 1:
            	pushBlock(3);
            	break;
			default:
				throw new IllegalArgumentException();
        }
        return 0;
    }

    @Override
    public int visitFootnoteEnd(Footnote feg) {
       	popBlock();
        return 0;
    }

    @Override
    public int visitCommentStart(DocumentInfo root) {
    	pushBlock(5);
        return 0;
    }
    
    @Override
    public int visitCommentEnd(DocumentInfo root) {
       	popBlock();
        return 0;
    }

    @Override
    public int visitShapeStart(AutoShape groupMarker) {
    	pushBlock(4);
		return 0;
	}

	@Override
	public int visitShapeEnd(AutoShape groupMarker) {
       	popBlock();
		return 0;
	}

	@Override
	public int visitSectionEnd(ParagraphMarker docEnd) {
		// Resets each shared per-kind Block at the end of a section; the block stack itself is not
		// touched.
		for (Block block : blocks) {
			block.reset();
		}
		return 0;
	}

	@Override
	public int visitParagraphStart(ElementNode fx) throws Exception {
		// Emit text elements
		Block block = peekBlock();
		boolean sector = false;
		// A run is appended only when no field is open, or when the innermost open field element
		// has node type 23.
		if (!hasAttributes() || isSpecialAttribute()) {
			sector = TextRunBuilder.appendRun(document, fx, block, inline);
		}

		// This is true only when the innermost block is the paragraph holder Block, because
		// currentBlock is blocks[0].
		boolean isNewBlock = block == currentBlock;
		writer.begin(fx, sector, isNewBlock, block);

		return 0;
	}
        
    @Override
    public int visitFieldBegin(FieldBegin bt) throws Exception {
    	attrStack.push(bt);
		writer.visitBegin(bt);
		return 0;
    }

    @Override
    public int visitFieldResult(FieldResult rt) {
		if (this.currentAttribute() != null) {
			// A result is pushed only inside an open field.
			attrStack.push(rt);
			writer.onSeparator(rt);
		}
		return 0;
    }

    @Override
    public int visitLineElement(LineElement fieldEnd) {
		// Pops up to two elements: first a top element of node type 23, then whatever open element
		// is left on top.
		if (currentAttribute() != null && currentAttribute().getNodeType() == 23) {
			attrStack.pop();
		}

		if (currentAttribute() != null){
    		attrStack.pop();
		}
		writer.onEnd(fieldEnd);
        return 0;
    }

	private void pushBlock(int index) {
		blockStack.push(blocks[index]);
	}

	private void popBlock() {
		blockStack.pop();
	}
	
	private Block peekBlock() {
		return (Block) blockStack.peek();
	}

	private boolean hasAttributes() {
		return attrStack.size() > 0;
	}

	private boolean isSpecialAttribute() {
        return hasAttributes() && currentAttribute().getNodeType() == 23;
	}
	
	private BoxElement currentAttribute() {
		return hasAttributes() ? (BoxElement)attrStack.peek() : null;
	}
}
