-- Schema of the otworz-ksiazke database: the tables and columns OtworzKsiazkeMetadataSource
-- reads. MySQL / MariaDB. The join tables have no id column, because the queries join them
-- to authors and tags on an unqualified "id".

-- Books: the slug is also the name of the book's directory; offset = first page shown.
CREATE TABLE IF NOT EXISTS books (
    id            INT PRIMARY KEY,
    slug          VARCHAR(255) NOT NULL,
    title         VARCHAR(1000),
    license       VARCHAR(255),
    publisher_id  INT,
    `offset`      VARCHAR(20),
    updated_at    DATETIME NOT NULL
) DEFAULT CHARSET=utf8;

CREATE TABLE IF NOT EXISTS authors (
    id           INT PRIMARY KEY,
    slug         VARCHAR(255) NOT NULL,
    name         VARCHAR(255),
    first_name   VARCHAR(255),
    last_name    VARCHAR(255),
    description  TEXT
) DEFAULT CHARSET=utf8;

CREATE TABLE IF NOT EXISTS authors_books (
    author_id  INT NOT NULL,
    book_id    INT NOT NULL
) DEFAULT CHARSET=utf8;

CREATE TABLE IF NOT EXISTS publishers (
    id    INT PRIMARY KEY,
    slug  VARCHAR(255),
    name  VARCHAR(255),
    link  VARCHAR(1000)
) DEFAULT CHARSET=utf8;

CREATE TABLE IF NOT EXISTS tags (
    id    INT PRIMARY KEY,
    name  VARCHAR(255)
) DEFAULT CHARSET=utf8;

CREATE TABLE IF NOT EXISTS books_tags (
    book_id  INT NOT NULL,
    tag_id   INT NOT NULL
) DEFAULT CHARSET=utf8;

-- Chapters: title and first and last page.
CREATE TABLE IF NOT EXISTS chapters (
    id          INT PRIMARY KEY,
    book_id     INT NOT NULL,
    title       VARCHAR(1000),
    start_page  INT,
    end_page    INT
) DEFAULT CHARSET=utf8;
